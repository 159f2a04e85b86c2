/*
 * Stand-in for the outside ad SDK (com.pp.e) that network 107's adapters (adp/sdk) wrap, which no registry here
 * serves. Not the network's service: only the members the adapters call, showing a plain placeholder.
 */
package com.pp.e.ads;

import android.app.Activity;
import android.app.Dialog;

import com.pp.e.comm.StandIn;

/**
 * An interstitial for one app and position: loadAd() loads it, show() shows it full screen with a close button
 * (exposed); a tap on the ad is a click, the close button goes back.
 */
public class InterstitialAd {
	private final Activity activity;
	private final String appId;
	private final String posId;
	private InterstitialAdListener listener;
	private Dialog dialog;

	public InterstitialAd(Activity activity, String appId, String posId) {
		this.activity = activity;
		this.appId = appId;
		this.posId = posId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		StandIn.later(() -> {
			if (listener == null) {
				return;
			}
			if (StandIn.hasAd(posId)) {
				listener.onAdReceive();
			} else {
				listener.onFail();
			}
		}, 0);
	}

	public void show() {
		dialog = StandIn.dialog(activity, StandIn.placeholder(activity, "pp interstitial " + posId, v -> {
			if (listener != null) {
				listener.onClicked();
			}
		}), v -> {
			dialog.dismiss();
			if (listener != null) {
				listener.onBack();
			}
		});
		dialog.show();
		if (listener != null) {
			listener.onExposure();
		}
	}
}
