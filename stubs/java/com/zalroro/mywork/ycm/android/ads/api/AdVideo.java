/*
 * Stand-in for the outside ad SDK (com.zalroro.mywork.ycm.android.ads) that network 21's adapters wrap, which no
 * registry here serves. Not the network's service: only the members the adapters call, showing a plain placeholder.
 */
package com.zalroro.mywork.ycm.android.ads.api;

import android.app.Activity;
import android.app.Dialog;

import com.zalroro.mywork.ycm.android.ads.common.StandIn;

/**
 * A video ad for one ad space: start() loads it, showVideo() plays it full screen for StandIn.PLAY_MS and then
 * closes it; a tap on it is a click.
 */
public class AdVideo {
	private final Activity activity;
	private final String adSpaceId;
	private AdVideoListener listener;
	private Dialog dialog;
	private final Runnable end = () -> {
		dialog.dismiss();
		if (listener != null) {
			listener.onFinishVideo();
		}
	};

	public AdVideo(Activity activity, String adSpaceId) {
		this.activity = activity;
		this.adSpaceId = adSpaceId;
	}

	public void setAdVideoListener(AdVideoListener listener) {
		this.listener = listener;
	}

	public void start() {
		StandIn.later(() -> {
			if (listener == null) {
				return;
			}
			if (StandIn.hasAd(adSpaceId)) {
				listener.onReceiveVideoAd();
			} else {
				listener.onFailedToReceiveVideoAd();
			}
		}, 0);
	}

	public void showVideo() {
		dialog = StandIn.dialog(activity, StandIn.placeholder(activity, "ycm video " + adSpaceId, v -> {
			if (listener != null) {
				listener.onClickVideo();
			}
		}), null);
		dialog.show();
		if (listener != null) {
			listener.onPlayVideoAd();
		}
		StandIn.later(end, StandIn.PLAY_MS);
	}

	/** Stops the video without telling the listener. */
	public void stop() {
		StandIn.cancel(end);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
