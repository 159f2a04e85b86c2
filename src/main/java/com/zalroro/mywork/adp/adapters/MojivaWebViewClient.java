/*
 * WebView client for the Mojiva banner: it calls finishRequest(true, webView) when a page
 * finishes, and it sends each non-empty tapped URL to MyworkWebView, falling back to a VIEW
 * intent.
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

final class MojivaWebViewClient extends WebViewClient {

	private MojivaAdapter adapter;

	MojivaWebViewClient(MojivaAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		adapter.finishRequest(true, adapter.webView);
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (null != adapter.activity) {
			if (!TextUtils.isEmpty(url)) {
				SendClickSingleton.getInstance();
				// The client's toString() is the key for the adapter in the shared click map and
				// is passed in the extras as "sendClickSingleton".
				String key = toString();
				try {
					Intent intent = new Intent(adapter.activity,
							MyworkWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link", url);
					SendClickSingleton.getSharedMap().put(key, adapter);
					bundle.putString("sendClickSingleton", key);
					intent.putExtras(bundle);
					adapter.activity.startActivity(intent);
				} catch (Exception e) {
					// The fallback removes the map entry and reports the click itself; if the
					// fallback fails too, the error is only logged.
					try {
						SendClickSingleton.getSharedMap().remove(key);
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(url));
						adapter.activity.startActivity(intent);
						adapter.reportClick();
					} catch (Exception ex) {
						L.e("admediator SDK", "mojiva open err:" + ex);
					}
				}
			}
		}
		// Returning true stops the WebView from loading the tapped URL itself.
		return true;
	}
}
