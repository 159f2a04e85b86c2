/*
 * Reports success when the page finishes and turns link taps into ad clicks. Links opened with
 * http or https start MyworkWebView, which receives a key under which the adapter is stored in
 * SendClickSingleton's shared map. If that launch throws, the entry is removed, the URL is opened
 * with ACTION_VIEW and the click is reported here.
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
import com.zalroro.mywork.util.L;

final class RenrenWebViewClient extends WebViewClient {
	private RenrenApiAdapter adapter;

	RenrenWebViewClient(RenrenApiAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		adapter.finishRequest(true, adapter.webView);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		// With no activity or an empty URL, returning true blocks the navigation.
		if (adapter.activity != null && !TextUtils.isEmpty(url)) {
			boolean flag = true;
			Uri uri = Uri.parse(url);
			// The amsg scheme is consumed and nothing is done with it. Other schemes set flag to
			// false so the web view loads them.
			if ("amsg".equals(uri.getScheme())) {
				uri.getHost();
			} else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
				SendClickSingleton.getInstance();
				// The key is this client's toString, so every click from the same client
				// overwrites the same map entry.
				String key = this.toString();
				try {
					Intent intent = new Intent(adapter.activity, MyworkWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link", url);
					SendClickSingleton.getSharedMap().put(key, adapter);
					bundle.putString("sendClickSingleton", key);
					intent.putExtras(bundle);
					adapter.activity.startActivity(intent);
				} catch (Exception e) {
					try {
						SendClickSingleton.getSharedMap().remove(key);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						adapter.activity.startActivity(intent);
						adapter.reportClick();
					} catch (Exception e1) {
						L.e("adidasmege SDK", "AdSame open err:" + e);
					}
				}
			} else {
				flag = false;
			}
			return flag;
		}
		return true;
	}

}
