/*
 * Banner version of the post task: run posts a SmaatoLoadTask with the fetched HTML to the Handler
 * from previousAdapter, so that nextAdapter's loadBannerHtml runs on that Handler's thread. With
 * no Handler, nothing is posted.
 */
package com.zalroro.mywork.adp.adapters;

import android.os.Handler;

final class SmaatoLoadPostTask implements Runnable {
	private String data;
	private SXmXaXaXtXoAdapter previousAdapter;
	private SXmXaXaXtXoAdapter nextAdapter;

	public SmaatoLoadPostTask(SXmXaXaXtXoAdapter previousAdapter,
			SXmXaXaXtXoAdapter nextAdapter, String data) {
		this.previousAdapter = previousAdapter;
		this.nextAdapter = nextAdapter;
		this.data = data;
	}

	public void run() {
		Handler handler = previousAdapter.configInterface.getHandler();
		if (handler != null)
			handler.post(new SmaatoLoadTask(nextAdapter, data));
	}
}
