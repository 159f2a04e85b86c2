package com.zalroro.mywork.itl;

/**
 * Adapter to core: how a shown interstitial ended.
 */
public interface MyworkInterstitialCloseedListener {
	/**
	 * Closed by the user.
	 */
	void onInterstitialCloseed();

	/**
	 * Closed by the ad itself.
	 */
	void onInterstitialAutomaticClosingCloseed();

	/**
	 * Finished without a close, e.g. a video that ended.
	 */
	void onInterstitialEnd();
}
