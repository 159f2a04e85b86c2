/*
 * Treats a press as a click. It tracks the fixed posX,posY with click type "3" when the view is an
 * AdWebView, sets ration.cc to "/1?", opens clickUrl, hides the overlay and shows the close
 * button. Returning true consumes every touch.
 */
package com.zalroro.mywork.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

final class S2sCloseTouchListener implements View.OnTouchListener {

	private MyworkS2sAdapter adapter;
	private int posX;
	private int posY;
	
	S2sCloseTouchListener(MyworkS2sAdapter adapter,int posX,int posY){
		this.adapter = adapter;
		this.posX = posX;
		this.posY = posY;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if (adapter.adWebView instanceof com.zalroro.mywork.av.AdWebView) {
				((com.zalroro.mywork.av.AdWebView) adapter.adWebView).tracker.trackClickPosition(posX+","
						+ posY, adapter.adResponse.getSid(),
						adapter.adResponse.getType() + "", "3");
			}
			adapter.getRation().cc = "/1?";
			adapter.openClickUrl(adapter.clickUrl);
			adapter.overlayLayout.setVisibility(View.GONE);
			adapter.configInterface.setCloseButtonVisibility(View.VISIBLE);
		}
		return true;
	}

}
