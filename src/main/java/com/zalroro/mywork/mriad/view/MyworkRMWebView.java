package com.zalroro.mywork.mriad.view;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 富媒体(rich media)广告的 WebView：页面载入后告诉监听 onAdSucceed，载入出错 onAdFailure。
 * Only what the house ads call; the S2S issue owns the full bridge.
 */
public class MyworkRMWebView extends WebView {

	/** What a rich-media page asks of the ad and tells it. */
	public interface MyworkRmViewListener {
		void handleRequest(String request);

		void onAdFailure();

		void onAdStart();

		void onAdStop();

		void onAdSucceed();

		boolean onDefaultClose();

		boolean onExpand();

		boolean onExpandClose();

		boolean onResize();

		boolean onResizeClose();
	}

	private final MyworkRmViewListener listener;
	// true in a banner slot, false in an interstitial
	private final boolean banner;

	public MyworkRMWebView(Activity activity, MyworkRmViewListener listener, boolean banner) {
		super(activity);
		this.listener = listener;
		this.banner = banner;
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (MyworkRMWebView.this.listener != null) {
					MyworkRMWebView.this.listener.onAdSucceed();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (MyworkRMWebView.this.listener != null) {
					MyworkRMWebView.this.listener.onAdFailure();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (MyworkRMWebView.this.listener != null) {
					MyworkRMWebView.this.listener.handleRequest(url);
				}
				return true;
			}
		});
	}
}
