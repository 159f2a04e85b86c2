/*
 * WebView client for the Baidui interstitial. It signals page completion for one ad type and turns
 * link taps into either a click-URL handler or an APK download, depending on the ad's act value.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalroro.mywork.model.obj.BXaXiXdXu;
import com.zalroro.mywork.util.MyworkUtilTool;

import java.lang.ref.WeakReference;

/**
 * 广告页面加载与点击处理
 *
 */
final class BaiduiWebViewClient extends WebViewClient {

	private baiduiInterstitialApiAdapter adapter;
	private BXaXiXdXu adInfo;

	BaiduiWebViewClient(baiduiInterstitialApiAdapter adapter, BXaXiXdXu adinfo) {
		this.adapter = adapter;
		this.adInfo = adinfo;
	}

	public final void onPageFinished(WebView view, String url) {
		// The page-finished callback goes to the adapter only when the ad type is 128.
		if (this.adapter.configCenter.getAdType() == 128)
			adapter.onAdPageFinished();
		super.onPageFinished(view, url);
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (adInfo != null) {
			// act 1 passes the URL to handleClickUrl, and act 2 starts a download. Any other act
			// value, or a null adInfo, ignores the tap. Every path returns true, so the WebView
			// never follows the link itself.
			switch (adInfo.getAct()) {
			case 1:
				this.adapter.handleClickUrl(url);
				break;
			case 2:
				WeakReference<Activity> activityReference = null;
				try {
					/** config的反向引用 */
					activityReference = this.adapter.configInterface
							.getActivityReference();
					// A missing reference breaks out of the switch, while a cleared activity
					// returns directly. Both report failure and return true.
					if (activityReference == null) {
						adapter.sendResult(false);
						break;
					}
					Activity mActivity = activityReference.get();
					if (mActivity == null) {
						adapter.sendResult(false);
						return true;
					}
					MyworkUtilTool.downloadAPK(adapter.getRation().type, null,
							url, adInfo.getAppName(), mActivity);
					adapter.onClickAd();
					return true;
				} catch (Exception e) {
					adapter.sendResult(false);
				}
				break;
			}
		}
		return true;
	}
}
