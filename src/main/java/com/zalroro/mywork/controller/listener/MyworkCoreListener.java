package com.zalroro.mywork.controller.listener;

import android.view.ViewGroup;

/**
 * How an adapter reports back to the core that runs it (banner, interstitial or splash).
 */
public interface MyworkCoreListener {

	/**
	 * The ad is ready; type is the network type of the ration that delivered it.
	 */
	void requestAdSuccess(ViewGroup adView, int type);

	/**
	 * As above, with the ad's size in pixels.
	 */
	void requestAdSuccess(ViewGroup adView, int type, int width, int height);

	void requestAdFail(ViewGroup adView);

	/**
	 * A video ad played to its end.
	 */
	void playEnd();

	/**
	 * A video ad stopped with an error.
	 */
	void ErrorPlayEnd();
}
