/*
 * Sends the coordinates of each ACTION_DOWN and ACTION_UP to the tracker of the adapter's web
 * view, tagged with the entity's sid and its type as a string. ACTION_MOVE and other actions do
 * nothing. It returns false, so the view still gets the touch.
 */
package com.zalroro.mywork.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

import com.zalroro.mywork.av.AdWebView;

final class ItlTouchListener implements View.OnTouchListener {

	private MyworkItlAdapter adapter;
	
	ItlTouchListener(MyworkItlAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			float x=event.getX();
			float y=event.getY();
			// Tracking runs only when webView is an AdWebView. adEntity is read without a null
			// check, so it must be set before touches arrive.
			if (adapter.webView != null&&adapter.webView instanceof AdWebView) {
				((AdWebView) adapter.webView).tracker.trackTouchUp(
						x,
						y,
						adapter.adEntity.getSid(),
						adapter.adEntity.getType()
								+ "");
			}
		}else if(event.getAction() == MotionEvent.ACTION_DOWN){
			float x=event.getX();
			float y=event.getY();
			if (adapter.webView != null&&adapter.webView instanceof AdWebView) {
				((AdWebView) adapter.webView).tracker
						.trackTouchDown(x, y,
								adapter.adEntity.getSid(),
								adapter.adEntity.getType()
										+ "");
			}
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			
		}
		return false;
	}

}
