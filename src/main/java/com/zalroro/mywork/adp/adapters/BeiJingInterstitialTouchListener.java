/*
 * Touch listener that counts an interstitial click once per gesture, on the finger-down event.
 */
package com.zalroro.mywork.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

/**
 * 广告区域触摸监听
 */
final class BeiJingInterstitialTouchListener implements View.OnTouchListener {

	private BeiJingMobileInterstitialApiAdapter adapter;

	BeiJingInterstitialTouchListener(BeiJingMobileInterstitialApiAdapter adapter) {
		this.adapter = adapter;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			adapter.onClickAd();
		}
		// Returning false leaves the touch unconsumed, so the view still gets the event and can
		// follow the link.
		return false;
	}

}
