/*
 * Stand-in for the outside ad SDK (com.zalroro.mywork.ycm.android.ads) that network 21's adapters wrap, which no
 * registry here serves. Not the network's service: only the members the adapters call, showing a plain placeholder.
 */
package com.zalroro.mywork.ycm.android.ads.api;

import android.app.Activity;
import android.app.Dialog;

import com.zalroro.mywork.ycm.android.ads.common.StandIn;

/**
 * An interstitial for one ad space: start() loads it, showItst() shows it full screen with a close button; a tap on
 * the ad is a click, the close button closes it.
 */
public class AdInterstitial {
	private final Activity activity;
	private final String adSpaceId;
	private AdInterstitialListener listener;
	private Dialog dialog;

	public AdInterstitial(Activity activity, String adSpaceId) {
		this.activity = activity;
		this.adSpaceId = adSpaceId;
	}

	public void setAdInterstitialListener(AdInterstitialListener listener) {
		this.listener = listener;
	}

	public void start() {
		StandIn.later(() -> {
			if (listener == null) {
				return;
			}
			if (StandIn.hasAd(adSpaceId)) {
				listener.onReceivedItstAd();
			} else {
				listener.onFailedToReceiveItstAd();
			}
		}, 0);
	}

	public void showItst() {
		dialog = StandIn.dialog(activity, StandIn.placeholder(activity, "ycm interstitial " + adSpaceId, v -> {
			if (listener != null) {
				listener.onClickItst();
			}
		}), v -> {
			dialog.dismiss();
			if (listener != null) {
				listener.onCloseItst();
			}
		});
		dialog.show();
		if (listener != null) {
			listener.onDisplayItst();
		}
	}

	/** Takes the ad away without telling the listener. */
	public void stop() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
