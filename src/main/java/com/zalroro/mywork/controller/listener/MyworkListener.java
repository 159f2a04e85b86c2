package com.zalroro.mywork.controller.listener;

import android.view.ViewGroup;

import com.zalroro.mywork.adp.MyworkCustomEventPlatformEnum;

/**
 * Banner callbacks for the app (MyworkLayout.setMyworkListener). An empty network name is
 * reported as "补余".
 */
public interface MyworkListener {

	/**
	 * The config is loaded and the banner is about to request its first ad.
	 */
	void onInitFinish();

	void onRequestAd(String name);

	void onReceiveAd(ViewGroup adView, String name);

	void onFailedReceiveAd();

	void onClickAd(String name);

	/**
	 * The click reached the ad's landing page.
	 */
	void onRealClickAd();

	/**
	 * The user closed the ad; return true to keep the banner shown, false to hide it.
	 */
	boolean onCloseAd();

	void onCloseMogoDialog();

	/**
	 * The app's adapter class for a custom event platform slot (types 81-83), or null for none.
	 * The class needs a public (MyworkConfigInterface, Ration) constructor.
	 */
	Class<?> getCustomEvemtPlatformAdapterClass(MyworkCustomEventPlatformEnum platform);
}
