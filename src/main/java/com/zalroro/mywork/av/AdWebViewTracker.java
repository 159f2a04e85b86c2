package com.zalroro.mywork.av;

import android.webkit.WebView;

import com.zalroro.mywork.util.L;

/**
 * What happens on an AdWebView's page (load, touches, the click position). The tree names no report
 * endpoint for it, so each event is logged.
 */
public class AdWebViewTracker {

	public void trackPageStarted(WebView view) {
		L.d("adidasmege SDK", "ad page started:" + (view == null ? "" : view.getUrl()));
	}

	public void trackPageError(String description) {
		L.e("adidasmege SDK", "ad page error:" + description);
	}

	public void trackTouchDown(float x, float y, String sid, String type) {
		L.d("adidasmege SDK", "ad touch down " + x + "," + y + " sid:" + sid + " type:" + type);
	}

	public void trackTouchUp(float x, float y, String sid, String type) {
		L.d("adidasmege SDK", "ad touch up " + x + "," + y + " sid:" + sid + " type:" + type);
	}

	/** flag "1": a click inside the click area */
	public void trackClickPosition(String xy, String sid, String type, String flag) {
		L.d("adidasmege SDK", "ad click at " + xy + " sid:" + sid + " type:" + type + " flag:" + flag);
	}
}
