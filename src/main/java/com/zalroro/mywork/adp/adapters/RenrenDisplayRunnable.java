/*
 * Creates the ad web view, loads the fetched HTML into it and adds it to the layout.
 * RenrenRequestRunnable posts it to the handler from configInterface.
 */
package com.zalroro.mywork.adp.adapters;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zalroro.mywork.util.L;

final class RenrenDisplayRunnable implements Runnable {
	private RenrenApiAdapter adapter;
	private String html;

	public RenrenDisplayRunnable(RenrenApiAdapter adapter, String html) {
		this.adapter = adapter;
		this.html =html;
	}

	@Override
	public void run() {
		// With no activity, nothing is created and no result is reported.
		if (adapter.activity != null) {
			L.i("adidasmege SDK", "AdSame API display Ad");
			adapter.webView = new WebView(adapter.activity);
			// The view starts INVISIBLE. RenrenWebViewClient calls finishRequest(true) once the
			// page finishes loading.
			adapter.webView.setVisibility(View.INVISIBLE);
			WebSettings settings = adapter.webView.getSettings();
			settings.setJavaScriptEnabled(true);
			adapter.webView.setHorizontalScrollBarEnabled(false);
			adapter.webView.setVerticalScrollBarEnabled(false);
			adapter.webView.setWebViewClient(new RenrenWebViewClient(adapter));
			adapter.webView.loadDataWithBaseURL("about:blank", html,
					"text/html", "UTF-8", null);
			// adWidth and adHeight are cast to int, which drops any fraction. The view is centred
			// in its parent.
			LayoutParams params = new LayoutParams((int) adapter.adWidth,
					(int) adapter.adHeight);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			adapter.configInterface.addMogoView(adapter.webView, params);
		}
	}
}
