/*
 * Passes each finger-down on the ad view to AXdXwXoApiAdapter.handleClick. It returns false, so
 * the WebView still receives the touch.
 */
package com.zalroro.mywork.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
    private WebViewSetupTask owner;

    TouchListener(WebViewSetupTask task) {
        this.owner = task;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN counts, so one tap gives one handleClick call, not one for each move or
        // up event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AXdXwXoApiAdapter.handleClick(this.owner.adapter);
        }
        return false;
    }
}
