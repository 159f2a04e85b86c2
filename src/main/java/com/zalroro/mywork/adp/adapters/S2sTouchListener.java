/*
 * Tracks touch-down and touch-up coordinates for the S2s AdWebView. On touch-up it also drives the
 * click overlay when the ad response enables cc. adResponse must be non-null before any touch.
 */
package com.zalroro.mywork.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

final class S2sTouchListener implements View.OnTouchListener {

	private MyworkS2sAdapter adapter;
	
	S2sTouchListener(MyworkS2sAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float x = event.getX();
			float y = event.getY();
			if (adapter.adWebView != null
					&& adapter.adWebView instanceof com.zalroro.mywork.av.AdWebView) {
				((com.zalroro.mywork.av.AdWebView) adapter.adWebView).tracker
						.trackTouchUp(x, y,
								adapter.adResponse.getSid(),
								adapter.adResponse.getType() + "");
			}

			// With cc enabled, touch-up saves the touch point. If the overlay is visible,
			// toggleClickButton(0,0) is called and hasLoaded becomes false; otherwise hasLoaded
			// becomes true.
			if (adapter.adResponse.isCc()) {
				adapter.getRation().isCc = true;
				adapter.touchX = event.getX();
				adapter.touchY = event.getY();
				if (adapter.overlayLayout != null
						&& adapter.overlayLayout.getVisibility() == View.VISIBLE) {
					adapter.toggleClickButton(0,0);
					adapter.hasLoaded = false;
				} else {
					adapter.hasLoaded = true;
				}
			}

		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();
			if (adapter.adWebView != null
					&& adapter.adWebView instanceof com.zalroro.mywork.av.AdWebView) {
				((com.zalroro.mywork.av.AdWebView) adapter.adWebView).tracker
						.trackTouchDown(x, y,
								adapter.adResponse.getSid(),
								adapter.adResponse.getType() + "");
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

		}
		// Returning false leaves the touch for the web view to handle.
		return false;
	}

}
