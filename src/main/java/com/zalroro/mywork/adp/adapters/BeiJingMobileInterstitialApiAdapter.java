package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.av.ShowFullScreenDialog;
import com.zalroro.mywork.controller.SendClickSingleton;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.BeiJingMobileAd;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * 北京移动 API interstitial (type 115, ad type 128). BeiJingMobileAdRequest asks the network for
 * an ad (the banner's request and answer, with the key "mogo") and the page is loaded ahead of the
 * show; it is ready when its image loads (javaScriptInterface.adidasmegeImageOnload) or, for an
 * HTML ad, when the page finishes. The show puts it in a full-screen dialog and calls the show
 * beacons. A touch on the ad opens its url in MyworkWebView; the click is counted once per ad.
 */
public class BeiJingMobileInterstitialApiAdapter extends MyworkAdapter {

	/** The banner's request (BeiJingMobileApiAdapter.requestUrlFormat); the 14th value is the signature. */
	String requestUrlTemplate = "http://api.beijingmobile.example/ad?key=%s&plat=%s&appid=%s&packagename=%s&uuid=%s&client=%s&operator=%s&adspacetype=%s&ip=%s&os_version=%s&aw=%s&ah=%s&timestamp=%s&signature=%s&density=%s&pw=%s&ph=%s";

	MyworkConfigInterface configInterface;
	MyworkConfigCenter configCenter;
	BeiJingMobileAd ad;
	WebView webView;
	private ShowFullScreenDialog fullScreenDialog;

	public BeiJingMobileInterstitialApiAdapter(MyworkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
		L.i("adidasmege SDK", "start BeiJingMobile interstitial api");
	}

	@Override
	public void handle() {
		configInterface = adidasmegeConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		MyworkScheduledExecutorService scheduler = configInterface.getScheduler();
		if (scheduler == null) {
			return;
		}
		configCenter = configInterface.getMyworkConfigCenter();
		if (configCenter == null) {
			return;
		}
		if (configCenter.getAdType() != 128) {
			L.e("adidasmege SDK", "nonsupport type");
			sendInterstitialRequestResult(false);
			return;
		}
		startTimer(TIMEOUT_TIME + 15000);
		if (scheduler.schedule(new BeiJingMobileAdRequest(this), 0L, TimeUnit.SECONDS)) {
			sendInterstitialRequestResult(false);
		}
	}

	/**
	 * Loads the ad page ahead of the show.
	 */
	void loadHtml(String html) {
		Activity activity = activity();
		if (activity == null) {
			sendInterstitialRequestResult(false);
			return;
		}
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.addJavascriptInterface(new ImageJavaScriptInterface(this), "javaScriptInterface");
		webView.setWebViewClient(new BeiJingMobileWebViewClient(this));
		webView.setOnTouchListener(new BeiJingInterstitialTouchListener(this));
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	private Activity activity() {
		WeakReference<Activity> refActivity = configInterface == null ? null : configInterface.getActivityReference();
		return refActivity == null ? null : refActivity.get();
	}

	@Override
	public void showInterstitialAd() {
		Activity activity = activity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		super.showInterstitialAd();
		if (webView == null) {
			sendInterstitialRequestResult(false);
			return;
		}
		int[] screen = MyworkScreenCalc.getWidthAndHeight(activity);
		fullScreenDialog = new ShowFullScreenDialog(activity);
		fullScreenDialog.setMyworkAdapter(this);
		fullScreenDialog.showFullAdDialog(webView, true, screen[0] * 3 / 4, screen[1] * 3 / 4);
		sendInterstitialShowSucceed();
		if (ad != null && ad.getDisplay_count().size() > 0) {
			new BeiJingInterstitialLoadUrlThread(ad.getDisplay_count()).start();
		}
	}

	/**
	 * Opens the ad's url in MyworkWebView, which counts the click once the page is in.
	 */
	void onClickAd() {
		Activity activity = activity();
		if (activity == null || ad == null || TextUtils.isEmpty(ad.getUrl())) {
			return;
		}
		SendClickSingleton.getInstance();
		String key = toString();
		try {
			Intent intent = new Intent(activity, MyworkWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("link", ad.getUrl());
			SendClickSingleton.getSharedMap().put(key, this);
			bundle.putString("sendClickSingleton", key);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} catch (Exception e) {
			SendClickSingleton.getSharedMap().remove(key);
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getUrl())));
				reportClick();
			} catch (Exception ex) {
				L.e("adidasmege SDK", "BeiJingMobile open err:" + ex);
			}
		}
	}

	/** Counts the click; the core counts one per ad. */
	void reportClick() {
		sendInterstitialClickCount();
	}

	@Override
	public void onPageComplete() {
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("adidasmege SDK", "BeiJingMobile interstitial api time out");
		sendInterstitialRequestResult(false);
	}

	@Override
	public void closeInterstitialAD() {
		super.closeInterstitialAD();
		if (fullScreenDialog != null) {
			fullScreenDialog.closeDialog();
		}
	}

	@Override
	public void clearCache() {
		super.clearCache();
		webView = null;
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		L.d("adidasmege SDK", "BeiJingMobile interstitial api finish");
	}

	/**
	 * What the image of an image ad calls when it has loaded or failed.
	 */
	static final class ImageJavaScriptInterface {
		private final BeiJingMobileInterstitialApiAdapter adapter;

		ImageJavaScriptInterface(BeiJingMobileInterstitialApiAdapter adapter) {
			this.adapter = adapter;
		}

		@JavascriptInterface
		public void adidasmegeImageOnload() {
			adapter.sendInterstitialRequestResult(true);
		}

		@JavascriptInterface
		public void adidasmegeImageOnError() {
			L.e("adidasmege SDK", "BeiJingMobile image err");
			adapter.sendInterstitialRequestResult(false);
		}
	}
}
