package com.zalroro.mywork.itl;

import com.zalroro.mywork.util.L;

import java.util.HashMap;

/**
 * Video interstitials waiting for MyworkWebView: the adapter puts itself here under a key it also
 * hands to MyworkWebView ("adidasmegeInterstitialSendCount"), which looks it up to report the
 * video's result, end, click and close. Same shape as SendClickSingleton.
 */
public final class InterstitialCache {

	private static InterstitialCache instance = null;
	private static HashMap sharedMap = null;

	public static InterstitialCache getInstance() {
		if (instance == null) {
			instance = new InterstitialCache();
		}
		L.d("adidasmege SDK", "adidasmegeInterstitialCache : " + instance);
		return instance;
	}

	/**
	 * Static map, created on first call and shared by every caller.
	 */
	public static HashMap getSharedMap() {
		if (sharedMap == null) {
			sharedMap = new HashMap();
		}
		return sharedMap;
	}
}
