/*
 * WebView client for the BeiJing banner. It reports display once a raw-HTML ad (type 3) finishes
 * loading and counts link taps for the other types.
 */
package com.zalroro.mywork.adp.adapters;

import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 广告页面加载与点击处理
 *
 */
final class BeiJingWebViewClient extends WebViewClient {

	private BeiJingMobileApiAdapter adapter;

	BeiJingWebViewClient(BeiJingMobileApiAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Types 1, 2 and 4 are not reported here. Type 3 display is posted through the ad view's
		// handler after the page is done.
		if (adapter.adData != null && adapter.adData.getAd_type() == 3){
			Handler mHandler = adapter.adView.getHandler();
			if (mHandler != null)
				mHandler.post(new BeiJingDisplayRunnable(adapter));
		}
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every path returns true, so the WebView never follows the link. Taps on type 3 ads, or
		// with no ad data, are not counted.
		if (adapter.adData == null || adapter.adData.getAd_type() == 3)
			return true;

		adapter.onClickAd();
		return true;
	}
}
