package com.zalroro.mywork.itl;

/**
 * Told whenever the core's wait flag is set, even to the same value.
 */
public interface MyworkInterstitialStateListener {
	void onInterstitialStateChange(boolean isWait);
}
