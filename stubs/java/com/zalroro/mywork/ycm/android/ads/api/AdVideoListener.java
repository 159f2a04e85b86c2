/*
 * Stand-in for the outside ad SDK (com.zalroro.mywork.ycm.android.ads) that network 21's adapters wrap, which no
 * registry here serves. Not the network's service: only the members the adapters call, showing a plain placeholder.
 */
package com.zalroro.mywork.ycm.android.ads.api;

/** What an AdVideo tells its app. */
public interface AdVideoListener {
	void onClickVideo();

	void onFinishVideo();

	void onFailedToPlayVideoAd();

	void onFailedToReceiveVideoAd();

	void onPlayVideoAd();

	void onReceiveVideoAd();
}
