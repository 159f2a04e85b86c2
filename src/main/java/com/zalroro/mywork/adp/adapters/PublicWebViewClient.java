/*
 * Web view client for PublicCustomInterstitialAdapter. Results and clicks only act when the config
 * center's ad type is 128. In that case a finished page reports success for custom type 6, and a
 * navigation counts as a click for the other custom types. Every navigation is overridden, so the
 * page itself never changes.
 */
package com.zalroro.mywork.adp.adapters;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalroro.mywork.av.AdWebView;

final class PublicWebViewClient extends WebViewClient {

	private PublicCustomInterstitialAdapter adapter;
	
	PublicWebViewClient(PublicCustomInterstitialAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		// custom is read without a null check here, so it must be set before any page finishes.
		if (adapter.custom.type == 6) {
			if(adapter.configCenter.getAdType()==128){
				adapter.sendRequestSuccess();
			}
		}

	}


	@Override
	public void onPageStarted(WebView view, String url,
			Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The handshake needs a non-null custom and JS counting enabled. Page tracking happens
		// only when webView is an AdWebView.
		if (adapter.custom != null && adapter.configCenter.getIsJsCount()) {
			adapter.sendHandshake();
		}
		if (adapter.webView != null&&adapter.webView instanceof AdWebView) {
			((AdWebView) adapter.webView).tracker.trackPageStarted(view);
		}
	}


	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (adapter.webView != null&&adapter.webView instanceof AdWebView) {
			((AdWebView) adapter.webView).tracker.trackPageError(description);
		}
	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(adapter.configCenter.getAdType()==128){
			if (adapter.custom != null
					&& adapter.custom.type != 6) {
				adapter.handleClick();
			}
		}
		return true;
	}

}
