/*
 * Stand-in for the outside ad SDK (com.zalroro.mywork.ycm.android.ads) that network 21's adapters wrap, which no
 * registry here serves. Not the network's service: only the members the adapters call, showing a plain placeholder.
 */
package com.zalroro.mywork.ycm.android.ads.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalroro.mywork.ycm.android.ads.common.StandIn;

/**
 * A splash for one ad space: start() loads it, showFs() lays it over the whole activity for StandIn.PLAY_MS and
 * then takes it away; a tap on it is a click.
 */
public class AdFullScreen {
	private final Activity activity;
	private final String adSpaceId;
	private AdFsListener listener;
	private View shown;
	private final Runnable end = () -> {
		remove();
		if (listener != null) {
			listener.onFinishFullScreenAd();
		}
	};

	public AdFullScreen(Activity activity, String adSpaceId) {
		this.activity = activity;
		this.adSpaceId = adSpaceId;
	}

	public void setAdFsListener(AdFsListener listener) {
		this.listener = listener;
	}

	public void start() {
		StandIn.later(() -> {
			if (listener == null) {
				return;
			}
			if (StandIn.hasAd(adSpaceId)) {
				listener.onReceiveFullScreenAd();
			} else {
				listener.onFailedToReceiveFullScreenAd();
			}
		}, 0);
	}

	public void showFs() {
		shown = StandIn.placeholder(activity, "ycm splash " + adSpaceId, v -> {
			if (listener != null) {
				listener.onClickFullScreenAd();
			}
		});
		activity.addContentView(shown, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (listener != null) {
			listener.onDisplayFullScreenAd();
		}
		StandIn.later(end, StandIn.PLAY_MS);
	}

	/** Takes the splash away without telling the listener. */
	public void stop() {
		StandIn.cancel(end);
		remove();
	}

	private void remove() {
		if (shown != null && shown.getParent() instanceof ViewGroup) {
			((ViewGroup) shown.getParent()).removeView(shown);
		}
	}
}
