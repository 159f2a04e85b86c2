/*
 * WebView client for the MobFox banner: it reports success when a page finishes, and on any link
 * tap it opens the click URL stored in adapter.response, not the tapped URL.
 */
package com.zalroro.mywork.adp.adapters;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.SendClickSingleton;

final class MobFoxWebViewClient extends WebViewClient {

	private MobFoxBannerApiAdapter adapter;

	MobFoxWebViewClient(MobFoxBannerApiAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		adapter.notifyAdResult(true, adapter.webView);
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (null == adapter.activity) {
			return true;
		}
		// Without a stored response or click URL, the tap is consumed and nothing is opened.
		if (null == adapter.response || TextUtils.isEmpty(adapter.response.getClickurl())) {
			return true;
		}
		// Click types ending in "inapp" open MyworkWebView, with the adapter stored in the shared
		// click map under this client's toString(); any other type goes straight to a VIEW intent
		// and reports the click.
		if (adapter.response.getClicktype().endsWith("inapp")) {
			SendClickSingleton.getInstance();
			String key = toString();
			try {
				Intent intent = new Intent(adapter.activity,
						MyworkWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("link", adapter.response.getClickurl());
				SendClickSingleton.getSharedMap().put(key, adapter);
				bundle.putString("sendClickSingleton", key);
				intent.putExtras(bundle);
				adapter.activity.startActivity(intent);
			} catch (Exception e) {
				// reportClick runs here and in the external branch, but not after MyworkWebView
				// starts.
				SendClickSingleton.getSharedMap().remove(key);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(adapter.response
						.getClickurl()));
				adapter.activity.startActivity(intent);
				adapter.reportClick();
			}
		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(adapter.response
					.getClickurl()));
			adapter.activity.startActivity(intent);
			adapter.reportClick();
		}
		return true;
	}
}
