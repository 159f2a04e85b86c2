package com.zalroro.mywork.itl;

/**
 * Adapter to core: the interstitial is on screen.
 */
public interface MyworkInterstitialShowListener {
	void onInterstitialShowed();
}
