/*
 * Stand-in for the outside ad SDK (com.pp.e) that network 107's adapters (adp/sdk) wrap, which no registry here
 * serves. Not the network's service: only the members the adapters call, showing a plain placeholder.
 */
package com.pp.e.ads;

/** What an InterstitialAd tells its app. */
public interface InterstitialAdListener {
	void onAdReceive();

	void onBack();

	void onClicked();

	void onExposure();

	void onFail();
}
