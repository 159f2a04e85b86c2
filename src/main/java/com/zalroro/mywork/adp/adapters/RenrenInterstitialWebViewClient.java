/*
 * Serves as the web view client of the Renren API interstitial. When the ad page finishes loading,
 * it shows the adapter's full-screen dialog and reports the show. It also decides which link taps
 * leave the page and where they open.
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

final class RenrenInterstitialWebViewClient extends WebViewClient {

	private RenrenInterstitialApiAdapter adapter;

	RenrenInterstitialWebViewClient(RenrenInterstitialApiAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	public final void onPageFinished(WebView webview, String url) {
		super.onPageFinished(webview, url);
		// The dialog shows only if the adapter has already created fullScreenDialog; otherwise the
		// loaded page stays hidden.
		if (adapter.fullScreenDialog != null) {
			adapter.fullScreenDialog.showFullAdDialog(adapter.webView, true,
					adapter.adWidth, adapter.adHeight);
			adapter.sendInterstitialShowSucceed();
		}
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (adapter.activity != null && !TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			// amsg links are swallowed and nothing opens.
			if ("amsg".equals(uri.getScheme())) {
				uri.getHost();
				return true;
			}
			if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
				SendClickSingleton.getInstance();
				// This client's toString keys the adapter in the shared map, so MyworkWebView can
				// find it. The click is counted here only on the browser fallback.
				String extraID = toString();
				try {
					Intent i = new Intent(adapter.activity, MyworkWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link", url);
					SendClickSingleton.getSharedMap().put(extraID, adapter);
					bundle.putString("sendClickSingleton", extraID);
					i.putExtras(bundle);
					adapter.activity.startActivity(i);
				} catch (Exception e) {
					try {
						SendClickSingleton.getSharedMap().remove(extraID);
						Intent openUrlIntent = new Intent();
						openUrlIntent.setAction(Intent.ACTION_VIEW);
						openUrlIntent.setData(Uri.parse(url));
						adapter.activity.startActivity(openUrlIntent);
						adapter.sendInterstitialClickCount();
					} catch (Exception e2) {
						L.e("adidasmege SDK", (new StringBuilder()).append(
								"Renren api open err:").append(e).toString());
					}
				}
				return true;
			}
			// Other schemes load in the WebView itself. When there is no activity or the URL is
			// empty, every load is blocked.
			return false;
		}
		return true;
	}

}
