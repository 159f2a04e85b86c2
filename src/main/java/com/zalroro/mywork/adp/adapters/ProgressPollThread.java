/*
 * While adapter.videoStarted is true and the video is playing and not paused, it sends a what-1
 * message to mainHandler about once a second. While paused, the loop keeps checking without
 * sleeping. Any exception, such as a null videoView, silently ends the thread.
 */
package com.zalroro.mywork.adp.adapters;

import android.os.Message;

public final class ProgressPollThread extends Thread {

	private PublicCustomInterstitialAdapter adapter;

	public ProgressPollThread(PublicCustomInterstitialAdapter adapter) {
		this.adapter = adapter;
	}
	public void run() {
		try {
			while (adapter.videoStarted) {
				if (adapter.videoPaused||!adapter.videoView.isPlaying() ) {
				}else{
					try {
						Message message = new Message();
						message.what = 1;
						adapter.mainHandler.sendMessage(message);
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			
		}
	}
}
