package com.zalroro.mywork.itl;

import android.app.Activity;
import android.view.ViewGroup;

import com.zalroro.mywork.controller.CountryUtil;
import com.zalroro.mywork.controller.adidasmegeconfigsource.GetInfoController;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScreenCalc;

/**
 * Fills the interstitial's config center off the UI thread, then fetches the config. Internal
 * ad type 1 (plain) becomes config ad type 128, 3 (video) becomes 8.
 */
final class InterstitialInitTask implements Runnable {
	private MyworkInterstitial interstitial;
	private String appId;
	private boolean isManualRefresh;
	private int adType;
	private ViewGroup view;

	InterstitialInitTask(MyworkInterstitial interstitial, String appId, boolean isManualRefresh, int adType,
			ViewGroup view) {
		this.interstitial = interstitial;
		this.appId = appId;
		this.isManualRefresh = isManualRefresh;
		this.adType = adType;
		this.view = view;
	}

	@Override
	public final void run() {
		Activity activity = (Activity) interstitial.activityReference.get();
		MyworkConfigCenter configCenter = new MyworkConfigCenter();
		configCenter.setAppid(appId);
		configCenter.setManualRefresh(isManualRefresh);
		configCenter.setView(view);
		configCenter.setAdType(adType == 3 ? 8 : 128);
		if (activity != null) {
			configCenter.setCountryCode(CountryUtil.getCountryCode(activity));
			configCenter.setPngSize(MyworkScreenCalc.getPngSize(activity));
		}
		interstitial.configCenter = configCenter;
		L.d_developer("adidasmege SDK", "getInfo start");
		// Set before the fetch, which reads the config center from the interstitial.
		new GetInfoController(interstitial).startGetInfo();
	}
}
