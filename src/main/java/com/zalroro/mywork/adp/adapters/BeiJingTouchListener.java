/*
 * Touch listener that counts a banner click once per gesture, on the finger-down event. It returns
 * false so the view still handles the touch.
 */
package com.zalroro.mywork.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

/**
 * 广告区域触摸监听
 */
final class BeiJingTouchListener implements View.OnTouchListener {

	private BeiJingMobileApiAdapter adapter;

	BeiJingTouchListener(BeiJingMobileApiAdapter adapter) {
		this.adapter = adapter;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			adapter.onClickAd();
		}
		return false;
	}

}
