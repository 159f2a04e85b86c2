/*
 * On each ACTION_DOWN it counts an interstitial click and returns false, so the event is not
 * consumed and the view still handles the touch.
 */
package com.zalroro.mywork.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

final class ItlDownTouchListener implements View.OnTouchListener {

	private MyworkItlAdapter adapter;
	
	ItlDownTouchListener(MyworkItlAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			adapter.sendInterstitialClickCount();
		}
		return false;
	}

}
