/*
 * Stand-in for the outside ad SDK (com.zalroro.mywork.ycm.android.ads) that network 21's adapters wrap, which no
 * registry here serves. Not the network's service: only the members the adapters call, showing a plain placeholder.
 */
package com.zalroro.mywork.ycm.android.ads.api;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalroro.mywork.ycm.android.ads.common.StandIn;

/**
 * A banner for one ad space: start() loads it and tells the listener; the ad is a placeholder filling the view,
 * and a tap on it is a click.
 */
public class AdView extends FrameLayout {
	private final Activity activity;
	private final String adSpaceId;
	private AdBannerListener listener;
	private int refreshTime;

	/** The two switches are kept as given; the stand-in's banner looks the same either way. */
	public AdView(Activity activity, String adSpaceId, boolean first, boolean second) {
		super(activity);
		this.activity = activity;
		this.adSpaceId = adSpaceId;
	}

	/** Seconds between ads; -1 keeps the first ad. The stand-in never changes its ad. */
	public void setAdRefreshTime(int seconds) {
		refreshTime = seconds;
	}

	public void setAdBannerListener(AdBannerListener listener) {
		this.listener = listener;
	}

	public void start() {
		StandIn.later(() -> {
			if (listener == null) {
				return;
			}
			if (!StandIn.hasAd(adSpaceId)) {
				listener.onFailedToReceiveAd(this);
				return;
			}
			addView(StandIn.placeholder(activity, "ycm ad " + adSpaceId, v -> {
				if (listener != null) {
					listener.onClickBanner(this);
				}
			}), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			listener.onReceiveAd(this);
		}, 0);
	}
}
