/*
 * Decides the load result and handles clicks for the interstitial web view of MyworkItlAdapter. If
 * jsState is 0 or less, the page finishing is enough to report success. Otherwise success waits
 * for jsState navigations to the adapter's domain with "?action=load", and "?action=error" reports
 * failure. Any other URL counts as an ad click. Every navigation is overridden, so the web view
 * never loads a URL by itself.
 */
package com.zalroro.mywork.adp.adapters;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalroro.mywork.av.AdWebView;
import com.zalroro.mywork.util.L;

final class ItlWebViewClient extends WebViewClient{

	private MyworkItlAdapter adapter;
	
	ItlWebViewClient(MyworkItlAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		/**
		 * 有图片时等待图片加载完毕
		 */
		if(adapter.jsState>0){
		}else{
			L.d("adidasmege SDK", "s2s succeed");
			adapter.sendInterstitialRequestResult(true);
		}
	}


	@Override
	public void onPageStarted(WebView view, String url,
			Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The handshake is sent only when the entity's status is 1 and JS counting is enabled in
		// the config center.
		if(adapter.adEntity!=null&&adapter.adEntity.getStatus()==1&&adapter.configCenter.getIsJsCount()){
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
		if(url.startsWith(String.format(adapter.domainFormat, "adidasmege", "www", "adidasmege"))){
			if(adapter.jsState>0){
				if(url.equals(String.format(adapter.domainFormat, "adidasmege", "www", "adidasmege")+"?action=load")){
					// Example: with jsState 3, the third load signal brings retryCount to 3 and
					// reports success. retryCount is never reset here, so signals add up for as
					// long as the adapter lives.
					adapter.retryCount++;
					if(adapter.retryCount>=adapter.jsState){
						L.d("adidasmege SDK", "s2s succeed");
						adapter.sendInterstitialRequestResult(true);
					}
				}else if(url.equals(String.format(adapter.domainFormat, "adidasmege", "www", "adidasmege")+"?action=error")){
					L.e("adidasmege SDK", "s2s img err");
					adapter.sendInterstitialRequestResult(false);
				}else{
					L.e("adidasmege SDK", "nonsupport url:"+url);
				}
			}else{
				L.e("adidasmege SDK", "s2s shouldOverrideUrlLoading err:adidasmegeJs<=0");
			}
		}else{
			adapter.onAdClick(url);
		}
		// Returning true stops the WebView from loading the URL itself.
		return true;
	}

}
