/*
 * Stand-in for the outside ad SDK (com.pp.e) that network 107's adapters (adp/sdk) wrap, which no registry here
 * serves. Not the network's service: only the members the adapters call, showing a plain placeholder.
 */
package com.pp.e.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pp.e.comm.StandIn;

/**
 * A banner for one app and position: fetchAd() loads it and tells the listener (received, then exposed); the ad is
 * a placeholder filling the view, and a tap on it is a click.
 */
public class AdView extends FrameLayout {
	private final Activity activity;
	private final String appId;
	private final String posId;
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String appId, String posId) {
		super(activity);
		this.activity = activity;
		this.appId = appId;
		this.posId = posId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void fetchAd(AdRequest request) {
		StandIn.later(() -> {
			if (listener == null) {
				return;
			}
			if (!StandIn.hasAd(posId)) {
				listener.onNoAd();
				return;
			}
			addView(StandIn.placeholder(activity, "pp ad " + posId, v -> {
				if (listener != null) {
					listener.onAdClicked();
				}
			}), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			listener.onAdReceiv();
			listener.onAdExposure();
		}, 0);
	}
}
