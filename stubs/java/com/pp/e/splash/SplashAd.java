/*
 * Stand-in for the outside ad SDK (com.pp.e) that network 107's adapters (adp/sdk) wrap, which no registry here
 * serves. Not the network's service: only the members the adapters call, showing a plain placeholder.
 */
package com.pp.e.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.pp.e.comm.StandIn;

/**
 * A splash for one app and position, loaded as soon as it is made: it shows in the given container for
 * StandIn.PLAY_MS (present), then takes itself away (dismissed); a position without an ad fails with StandIn.NO_AD.
 */
public class SplashAd {
	private final String appId;
	private final String posId;

	public SplashAd(Activity activity, ViewGroup container, String appId, String posId, SplashAdListener listener) {
		this.appId = appId;
		this.posId = posId;
		StandIn.later(() -> {
			if (!StandIn.hasAd(posId)) {
				listener.onAdFailed(StandIn.NO_AD);
				return;
			}
			View shown = StandIn.placeholder(activity, "pp splash " + posId, null);
			container.addView(shown, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			listener.onAdPresent();
			StandIn.later(() -> {
				container.removeView(shown);
				listener.onAdDismissed();
			}, StandIn.PLAY_MS);
		}, 0);
	}
}
