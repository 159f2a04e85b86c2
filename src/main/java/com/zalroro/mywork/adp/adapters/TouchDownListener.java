/*
 * Touch listener that sends one click count to the adapter on each ACTION_DOWN and never consumes
 * the event, so the view's own handling still runs.
 */
package com.zalroro.mywork.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

final class TouchDownListener implements View.OnTouchListener {
	private PublicCustomAdapter adapter;

	TouchDownListener(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.adapter.sendCountClick();
		}
		return false;
	}

}
