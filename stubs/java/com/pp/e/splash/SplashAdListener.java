/*
 * Stand-in for the outside ad SDK (com.pp.e) that network 107's adapters (adp/sdk) wrap, which no registry here
 * serves. Not the network's service: only the members the adapters call, showing a plain placeholder.
 */
package com.pp.e.splash;

/** What a SplashAd tells its app. */
public interface SplashAdListener {
	void onAdDismissed();

	void onAdFailed(int errorCode);

	void onAdPresent();
}
