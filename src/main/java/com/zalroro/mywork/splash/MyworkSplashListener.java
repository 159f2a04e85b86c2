package com.zalroro.mywork.splash;

/**
 * App-side callbacks of a splash.
 */
public interface MyworkSplashListener {
	/**
	 * The first click of each shown ad.
	 */
	void onSplashClickAd(String rationName);

	/**
	 * The splash is over: closed, played out, or nothing to show.
	 */
	void onSplashClose();

	void onSplashError(String msg);

	/**
	 * Every click.
	 */
	void onSplashRealClickAd(String rationName);

	void onSplashSucceed();
}
