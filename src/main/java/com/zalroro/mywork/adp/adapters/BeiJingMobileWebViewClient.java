/*
 * Watches the ad WebView for the shared adapter. It reports a successful load only for rich-media
 * ads (type 3) when a page finishes. It blocks every link navigation and reports a click for any
 * ad of another type.
 */
package com.zalroro.mywork.adp.adapters;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BeiJingMobileWebViewClient extends WebViewClient {
	/**
	 * 所属适配器
	 */
	private BeiJingMobileInterstitialApiAdapter adapter;
	
	/**
	 * 供适配器创建实例的构造函数
	 * @param adapter
	 */
	BeiJingMobileWebViewClient(BeiJingMobileInterstitialApiAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * 重写页面加载方法
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (this.adapter.ad == null) return;
		switch (this.adapter.ad.getAd_type()) {
		case 3:
			//富媒体广告页面加载完成
			this.adapter.sendInterstitialRequestResult(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 重写shouldOverrideUrlLoading方法
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 拦截所有链接跳转，非富媒体广告上报点击
		if (this.adapter.ad == null) return true;
		// Returning true keeps the WebView from following the link in every case, including when
		// adapter.ad is still null.
		if (this.adapter.ad.getAd_type() != 3) {
			this.adapter.reportClick();
		}
		return true;
	}
}
