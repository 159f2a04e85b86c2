package com.zalroro.mywork.itl;

import android.view.View;

import com.zalroro.mywork.adp.MyworkCustomEventPlatformEnum;

/**
 * App-side callbacks of an interstitial. Names are the ration names, "补余" when a ration has none.
 */
public interface MyworkInterstitialListener {
	/**
	 * Config has loaded and the core exists.
	 */
	void onInitFinish();

	void onShowInterstitialScreen(String adName);

	/**
	 * isAutomaticClosing is true when the ad closed itself.
	 */
	void onInterstitialCloseAd(boolean isAutomaticClosing);

	/**
	 * Every click.
	 */
	void onInterstitialRealClickAd(String adName);

	/**
	 * The first click of each ad.
	 */
	void onInterstitialClickAd(String adName);

	/**
	 * true keeps a stale ad until the next show call ends it.
	 */
	boolean onInterstitialStaleDated(String adName);

	/**
	 * true means the app handles the close button itself.
	 */
	boolean onInterstitialClickCloseButton();

	View onInterstitialGetView();

	/**
	 * The app's adapter class for ration types 81 to 83.
	 */
	Class<?> getCustomEvemtPlatformAdapterClass(MyworkCustomEventPlatformEnum platform);
}
