/*
 * Handles navigation inside the interstitial WebView. shouldOverrideUrlLoading treats URLs that
 * carry the fixed scheme prefix as messages from the loaded page. A fail action reports failure
 * unless the ad is already ready; an onload action with width and height both above 1 marks the
 * interstitial ready. Any other URL is a click: it opens in MyworkWebView with the adapter stored
 * in SendClickSingleton's shared map, or in an external viewer if that fails. The method returns
 * true every time, so the WebView never loads the URL itself.
 */
package com.zalroro.mywork.adp.adapters;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.SendClickSingleton;
import com.zalroro.mywork.util.L;

final class SmaatoInterstitialWebViewClient extends WebViewClient {

	private SXmXaXaXtXoInterstitialAdapter adapter;

	SmaatoInterstitialWebViewClient(SXmXaXaXtXoInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onPageFinished(WebView webview, String url) {
		super.onPageFinished(webview, url);
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url
				.startsWith("adidasmege://adidasmege.maato.com/?action=fail")) {
			L.d("adidasmege SDK","smaato loading img fail");
			// Checking adReady keeps a late failure message from overturning an ad that is already
			// marked ready.
			if (!(adapter.adReady)) {
				adapter.sendInterstitialRequestResult(false);
			}
		} else if (url
				.startsWith("adidasmege://adidasmege.maato.com/?action=onload")) {
			try {
				int ad_w = 0;
				int ad_h = 0;
				// The URL is split on "&" and then on "=", so
				// "...?action=onload&width=320&height=480" gives ad_w 320 and ad_h 480. A width or
				// height with a non-number value, or with no "=", throws, and the catch reports
				// failure.
				String params[] = url.split("&");
				for (int i = 0; i < params.length; i++) {
					String pair[] = params[i].split("=");
					if (pair[0].equals("width")) {
						ad_w = Integer.parseInt(pair[1]);
					} else if (pair[0].equals("height")) {
						ad_h = Integer.parseInt(pair[1]);
					}
				}
				L.d("adidasmege SDK",(new StringBuilder())
						.append("smaato loading img width*height :")
						.append(ad_w).append("*").append(ad_h).toString());
				// Sizes of 0 or 1, including keys that are absent, leave the ad neither ready nor
				// failed.
				if (ad_w > 1 && ad_h > 1) {
					L
							.d("adidasmege SDK",(new StringBuilder())
									.append("smaato success width*height :")
									.append(ad_w).append("*").append(ad_h)
									.toString());
					adapter.setInterstitialReady();
				}
			} catch (Exception e1) {
				L.e("adidasmege SDK",(new StringBuilder())
						.append("smaato error ").append(e1.getMessage())
						.toString());
				adapter.sendInterstitialRequestResult(false);
			}
		} else if (adapter.activity != null) {
			SendClickSingleton.getInstance();
			// The client's own toString is the map key, and the "sendClickSingleton" extra lets
			// MyworkWebView find the adapter by it.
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
				// If the in-app activity cannot start, the map entry is removed and the URL goes
				// to ACTION_VIEW; only this path counts the click here.
				SendClickSingleton.getSharedMap().remove(extraID);
				Intent openUrlIntent = new Intent();
				openUrlIntent.setAction(Intent.ACTION_VIEW);
				openUrlIntent.setData(Uri.parse(url));
				adapter.activity.startActivity(openUrlIntent);
				adapter.sendInterstitialClickCount();
			}
		}
		return true;
	}
}
