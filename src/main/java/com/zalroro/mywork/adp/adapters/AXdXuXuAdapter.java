package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.encryption.MD5;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.AXdXuXu;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * API banner of type 60. KeyParseTask reads the ration key {"appid","appsecret"} and the ad is
 * asked for with a form POST to requestUrl; AXdXuXuLoadTask loads its image, and the page's end
 * (DialogWebViewClient) reports the ad and posts the show event (evttype 1) to the same URL. A
 * click posts the click event (evttype 2) and does what the ad's clicktype says; a page opened in
 * MyworkWebView counts the click once it is in.
 */
public class AXdXuXuAdapter extends MyworkAdapter {

	/** Ad requests and show/click events: form POSTs, answered with JSON whose "result" is "0" when ok. */
	String requestUrl = "http://api.axdxuxu.example/api";

	/** appid, appsecret */
	String[] keys;
	AXdXuXu adData;
	MyworkConfigInterface configInterface;
	MyworkConfigCenter configCenter;
	Activity activity;
	WebView webView;
	private int bannerWidth;
	private int bannerHeight;

	public AXdXuXuAdapter(MyworkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
		L.i("adidasmege SDK", "start aXdXuXu api");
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
		activity = refActivity.get();
		if (activity == null) {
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
			finishRequest(false, null);
			return;
		}
		startTimer(TIMEOUT_TIME + 8000);
		double density = MyworkScreenCalc.getDensity(activity);
		bannerWidth = MyworkScreenCalc.convertToScreenPixels(320, density);
		bannerHeight = MyworkScreenCalc.convertToScreenPixels(50, density);
		if (scheduler.schedule(new KeyParseTask(this), 0L, TimeUnit.SECONDS)) {
			finishRequest(false, null);
		}
	}

	/** The fields every request and event carries: appid, uuid (this device), ts and sign. */
	private ArrayList<BasicNameValuePair> baseParams() {
		String ts = String.valueOf(System.currentTimeMillis());
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("appid", keys[0]));
		params.add(new BasicNameValuePair("uuid", GetUserInfo.getDeviceID(activity)));
		params.add(new BasicNameValuePair("ts", ts));
		params.add(new BasicNameValuePair("sign", MD5.MD5Encode(keys[0] + keys[1] + ts)));
		return params;
	}

	/**
	 * Asks for an ad: {"result":"0","reqid","adid","imgurl","clicktype","clickcontent"} is one,
	 * any other result none.
	 */
	void requestAd() {
		try {
			ArrayList<BasicNameValuePair> params = baseParams();
			params.add(new BasicNameValuePair("w", "320"));
			params.add(new BasicNameValuePair("h", "50"));
			params.add(new BasicNameValuePair("os", "android"));
			params.add(new BasicNameValuePair("osv", Build.VERSION.RELEASE));
			HttpPost post = new HttpPost(requestUrl);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			String answer = new MyworkNetWorkHelper(TIMEOUT_TIME).getContentByPostType(post);
			L.i("adidasmege SDK", "aXdXuXu api answer:" + answer);
			if (TextUtils.isEmpty(answer)) {
				finishRequest(false, null);
				return;
			}
			JSONObject json = new JSONObject(answer);
			if (!"0".equals(json.optString("result"))) {
				L.e("adidasmege SDK", "aXdXuXu api no ad, result:" + json.optString("result"));
				finishRequest(false, null);
				return;
			}
			AXdXuXu ad = new AXdXuXu();
			ad.setReqid(json.optString("reqid"));
			ad.setAdid(json.optString("adid"));
			ad.setImgurl(json.getString("imgurl"));
			ad.setClicktype(json.optString("clicktype"));
			ad.setClickcontent(json.optString("clickcontent"));
			adData = ad;
			Handler handler = configInterface.getHandler();
			if (handler == null) {
				finishRequest(false, null);
				return;
			}
			handler.post(new AXdXuXuLoadTask(this, ad.getImgurl()));
		} catch (Exception e) {
			L.e("adidasmege SDK", "aXdXuXu api request err:" + e);
			finishRequest(false, null);
		}
	}

	/** A show (evttype 1) or click (evttype 2) event of the current ad. */
	ArrayList<BasicNameValuePair> getEventParams(String evtType) {
		ArrayList<BasicNameValuePair> params = baseParams();
		params.add(new BasicNameValuePair("evttype", evtType));
		params.add(new BasicNameValuePair("reqid", adData == null ? "" : adData.getReqid()));
		params.add(new BasicNameValuePair("adid", adData == null ? "" : adData.getAdid()));
		return params;
	}

	/**
	 * Loads the ad's image, a link that DialogWebViewClient turns into the ad's click.
	 */
	void loadAd(String imageUrl) {
		if (activity == null || adData == null) {
			finishRequest(false, null);
			return;
		}
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new DialogWebViewClient(this));
		String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;}</style>"
				+ String.format("<a href='%s'><img width='320' height='50' src='%s'></img></a>",
						TextUtils.htmlEncode(adData.getClickcontent()), TextUtils.htmlEncode(imageUrl));
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	/**
	 * Reports the ad to the core once: the page on success, a failure otherwise.
	 */
	void finishRequest(boolean isResultOk, WebView view) {
		shoutdownTimer();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (adidasmegeCoreListener != null) {
			if (isResultOk) {
				adidasmegeCoreListener.requestAdSuccess(view, NETWORK_TYPE_ADUU, bannerWidth, bannerHeight);
			} else {
				adidasmegeCoreListener.requestAdFail(view);
			}
			adidasmegeCoreListener = null;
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
		L.e("adidasmege SDK", "aXdXuXu api time out");
		finishRequest(false, webView);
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
		L.d("adidasmege SDK", "aXdXuXu api finish");
	}
}
