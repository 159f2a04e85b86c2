package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.SendClickSingleton;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.encryption.MD5;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.BeiJingMobileAd;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 北京移动 API banner (type 115). BeiJingRequestRunnable asks the network for an ad, the page
 * is built by ad_type and loaded by loadHtml. An image ad (types 1, 2, 4) is ready when its image
 * loads (the page calls javaScriptInterface.adidasmegeImageOnload), an HTML ad (type 3) when its
 * page finishes; then BeiJingDisplayRunnable calls the show beacons and reports success. A click
 * opens the ad's url in MyworkWebView, which counts it.
 */
public class BeiJingMobileApiAdapter extends MyworkAdapter {

	/** key, plat, appid, packagename, uuid, client, operator, adspacetype, ip, os_version, aw, ah, timestamp, signature, density, pw, ph */
	String requestUrlFormat = "http://api.beijingmobile.example/ad?key=%s&plat=%s&appid=%s&packagename=%s&uuid=%s&client=%s&operator=%s&adspacetype=%s&ip=%s&os_version=%s&aw=%s&ah=%s&timestamp=%s&signature=%s&density=%s&pw=%s&ph=%s";

	Activity context;
	MyworkConfigCenter configCenter;
	MyworkConfigInterface configInterface;
	/** The banner slot; its handler runs the page work. */
	MyworkLayout adView;
	WebView webView;
	BeiJingMobileAd adData;
	private int bannerWidth;
	private int bannerHeight;

	public BeiJingMobileApiAdapter(MyworkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
		L.i("adidasmege SDK", "start BeiJingMobile api");
	}

	/**
	 * The request signature: MD5 of the parameters sorted by name as "name=value" joined by "&",
	 * followed by the partner key.
	 */
	static String sign(HashMap params, String partnerKey) {
		Object[] names = params.keySet().toArray();
		Arrays.sort(names);
		StringBuilder sb = new StringBuilder();
		for (Object name : names) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(name).append('=').append(params.get(name));
		}
		return MD5.MD5Encode(sb.append(partnerKey).toString());
	}

	/**
	 * The ad in an answer whose status is "100"; null when the answer cannot be read.
	 */
	static BeiJingMobileAd parseAdData(String json) {
		try {
			JSONObject object = new JSONObject(json);
			BeiJingMobileAd ad = new BeiJingMobileAd();
			ad.setAd_type(object.getInt("ad_type"));
			ad.setUrl(object.optString("url"));
			ad.setImg(object.optString("img"));
			ad.setIconurl(object.optString("iconurl"));
			ad.setAdtext(object.optString("adtext"));
			ad.setBackgroundcolor(object.optString("backgroundcolor"));
			ad.setBody(object.optString("body"));
			ArrayList<String> displayCount = new ArrayList<String>();
			JSONArray urls = object.optJSONArray("display_count");
			for (int i = 0; urls != null && i < urls.length(); i++) {
				displayCount.add(urls.getString(i));
			}
			ad.setDisplay_count(displayCount);
			return ad;
		} catch (Exception e) {
			L.e("adidasmege SDK", "BeiJingMobile api parse err:" + e);
			return null;
		}
	}

	@Override
	public void handle() {
		configInterface = adidasmegeConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> refActivity = configInterface.getActivityReference();
		if (refActivity == null) {
			return;
		}
		context = refActivity.get();
		if (context == null) {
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
		if (configCenter.getAdType() != 2) {
			L.e("adidasmege SDK", "nonsupport type");
			sendResult(false, null);
			return;
		}
		startTimer(TIMEOUT_TIME + 8000);
		adView = (MyworkLayout) configInterface;
		double density = MyworkScreenCalc.getDensity(context);
		bannerWidth = MyworkScreenCalc.convertToScreenPixels(320, density);
		bannerHeight = MyworkScreenCalc.convertToScreenPixels(50, density);
		if (scheduler.schedule(new BeiJingRequestRunnable(this), 0L, TimeUnit.SECONDS)) {
			sendResult(false, null);
		}
	}

	/**
	 * Loads the ad page. A touch on an HTML ad (type 3), whose own links the page keeps, is its
	 * click; the other types are clicked through their link.
	 */
	void loadHtml(String html) {
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.addJavascriptInterface(new ImageJavaScriptInterface(this), "javaScriptInterface");
		webView.setWebViewClient(new BeiJingWebViewClient(this));
		if (adData != null && adData.getAd_type() == 3) {
			webView.setOnTouchListener(new BeiJingTouchListener(this));
		}
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	/**
	 * Reports the ad to the core once: the page on success, a failure otherwise.
	 */
	void sendResult(boolean isResultOk, WebView view) {
		shoutdownTimer();
		if (context == null || context.isFinishing()) {
			return;
		}
		if (adidasmegeCoreListener != null) {
			if (isResultOk) {
				adidasmegeCoreListener.requestAdSuccess(view, NETWORK_TYPE_BEIJINGMOBILE, bannerWidth, bannerHeight);
			} else {
				adidasmegeCoreListener.requestAdFail(view);
			}
			adidasmegeCoreListener = null;
		}
	}

	/**
	 * Opens the ad's url in MyworkWebView, which counts the click once the page is in.
	 */
	void onClickAd() {
		if (adData == null || TextUtils.isEmpty(adData.getUrl())) {
			return;
		}
		SendClickSingleton.getInstance();
		String key = toString();
		try {
			Intent intent = new Intent(context, MyworkWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("link", adData.getUrl());
			SendClickSingleton.getSharedMap().put(key, this);
			bundle.putString("sendClickSingleton", key);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (Exception e) {
			SendClickSingleton.getSharedMap().remove(key);
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adData.getUrl())));
				reportClick();
			} catch (Exception ex) {
				L.e("adidasmege SDK", "BeiJingMobile open err:" + ex);
			}
		}
	}

	void reportClick() {
		if (adidasmegeCoreReference == null) {
			return;
		}
		MyworkCore core = adidasmegeCoreReference.get();
		if (core != null) {
			core.countClick(getRation());
		}
	}

	@Override
	public void onPageComplete() {
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("adidasmege SDK", "BeiJingMobile api time out");
		sendResult(false, webView);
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
		L.d("adidasmege SDK", "BeiJingMobile api finish");
	}

	/**
	 * What the image of an image ad calls when it has loaded or failed.
	 */
	static final class ImageJavaScriptInterface {
		private final BeiJingMobileApiAdapter adapter;

		ImageJavaScriptInterface(BeiJingMobileApiAdapter adapter) {
			this.adapter = adapter;
		}

		@JavascriptInterface
		public void adidasmegeImageOnload() {
			Handler handler = adapter.adView.getHandler();
			if (handler != null) {
				handler.post(new BeiJingDisplayRunnable(adapter));
			}
		}

		@JavascriptInterface
		public void adidasmegeImageOnError() {
			L.e("adidasmege SDK", "BeiJingMobile image err");
			adapter.sendResult(false, adapter.webView);
		}
	}
}
