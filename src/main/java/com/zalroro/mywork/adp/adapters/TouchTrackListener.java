/*
 * Touch listener that reports presses and releases to the AdWebView tracker and treats every press
 * as a click. Unlike ClickAreaTouchListener it applies no margin check, so any ACTION_DOWN calls
 * handleClick.
 */
package com.zalroro.mywork.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

import com.zalroro.mywork.av.AdWebView;

/**
 * Touch监听
 *
 */
final class TouchTrackListener implements View.OnTouchListener {

    private PublicCustomAdapter adapter;

    TouchTrackListener(PublicCustomAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // The cast requires webView to be an AdWebView whenever it is set.
            if (this.adapter.webView != null) {
                ((AdWebView) this.adapter.webView).tracker.trackTouchDown(x, y, "",
                        "" + this.adapter.getRation().type);
            }
            // handleClick runs even when there is no web view to track the press.
            this.adapter.handleClick();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            if (this.adapter.webView != null) {
                ((AdWebView) this.adapter.webView).tracker.trackTouchUp(x, y, "",
                        "" + this.adapter.getRation().type);
            }
        }
        // Returning false leaves the event to the view.
        return false;
    }
}
