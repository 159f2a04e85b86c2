/*
 * On each ACTION_DOWN it counts a click for MyworkS2sAdapter and returns false, so the touch still
 * reaches the view.
 */
package com.zalroro.mywork.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

final class S2sClickListener implements View.OnTouchListener {

	private MyworkS2sAdapter adapter;
	
	S2sClickListener(MyworkS2sAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			adapter.sendClickCount();
		}
		return false;
	}

}
