package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.av.ShowFullScreenDialog;
import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.controller.SendClickSingleton;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.BXaXiXdXu;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * baidui API interstitial (type 44, ad type 128). InterstitialLoadTask asks the network for an ad
 * (the ration key is the ad slot), BaiduiInterstitialRunnable loads its page ahead of the show and
 * the ad is ready when the page finishes. The show puts it in a full-screen dialog. A click opens
 * the ad's page in MyworkWebView (act 1) or downloads its app (act 2); the click is logged at the
 * network's clklogurl and counted once per ad.
 */
public class baiduiInterstitialApiAdapter extends MyworkAdapter {

	/** appid (the ration key), w, h (screen pixels), uid (device id), osv */
	static final String requestUrlFormat = "http://api.baidui.example/ad?appid=%s&w=%s&h=%s&uid=%s&os=android&osv=%s";

	MyworkConfigInterface configInterface;
	MyworkConfigCenter configCenter;
	BXaXiXdXu adInfo;
	WebView webView;
	private ShowFullScreenDialog fullScreenDialog;

	public baiduiInterstitialApiAdapter(MyworkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
		L.i("adidasmege SDK", "start baidui interstitial api");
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
			sendResult(false);
			return;
		}
		startTimer(TIMEOUT_TIME + 15000);
		if (scheduler.schedule(new InterstitialLoadTask(this), 0L, TimeUnit.SECONDS)) {
			sendResult(false);
		}
	}

	private Activity activity() {
		WeakReference<Activity> refActivity = configInterface == null ? null : configInterface.getActivityReference();
		return refActivity == null ? null : refActivity.get();
	}

	/**
	 * Asks for an ad; its answer is {"ad":{"act","title","img","curl","appname","clklogurl"}}, and an
	 * answer without "ad" means no ad.
	 */
	void requestAd() {
		Activity activity = activity();
		if (activity == null) {
			sendResult(false);
			return;
		}
		try {
			int[] screen = MyworkScreenCalc.getWidthAndHeight(activity);
			String url = String.format(requestUrlFormat, URLEncoder.encode(getRation().key, "UTF-8"), screen[0],
					screen[1], GetUserInfo.getDeviceID(activity), URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
			L.d("adidasmege SDK", "baidui api reurl:" + url);
			String json = requestUrl(url);
			L.i("adidasmege SDK", "baidui api answer:" + json);
			if (TextUtils.isEmpty(json)) {
				sendResult(false);
				return;
			}
			JSONObject ad = new JSONObject(json).optJSONObject("ad");
			if (ad == null) {
				L.e("adidasmege SDK", "baidui api no ad");
				sendResult(false);
				return;
			}
			BXaXiXdXu info = new BXaXiXdXu();
			info.setAct(ad.getInt("act"));
			info.setTitle(ad.optString("title"));
			info.setImg(ad.optString("img"));
			info.setCurl(ad.getString("curl"));
			info.setAppName(ad.optString("appname"));
			info.setClklogurl(ad.optString("clklogurl"));
			adInfo = info;
			Handler handler = configInterface.getHandler();
			if (handler == null) {
				sendResult(false);
				return;
			}
			handler.post(new BaiduiInterstitialRunnable(this));
		} catch (Exception e) {
			L.e("adidasmege SDK", "baidui api request err:" + e);
			sendResult(false);
		}
	}

	/**
	 * GET; the body of a 200 answer, else null.
	 */
	String requestUrl(String url) {
		return new MyworkNetWorkHelper(TIMEOUT_TIME).getContentByGetType(url);
	}

	/**
	 * Loads the ad's page (its image and title, linking to its click URL) ahead of the show.
	 */
	void displayAd(BXaXiXdXu info) {
		Activity activity = activity();
		if (activity == null || info == null) {
			sendResult(false);
			return;
		}
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new BaiduiWebViewClient(this, info));
		String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
				+ String.format("<a href='%s'><img width='100%%' src='%s'></img><p>%s</p></a>",
						TextUtils.htmlEncode(info.getCurl()), TextUtils.htmlEncode(info.getImg()),
						TextUtils.htmlEncode(info.getTitle()));
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	/** The page is in: the ad is ready to show. */
	void onAdPageFinished() {
		sendResult(true);
	}

	void sendResult(boolean isLoaded) {
		sendInterstitialRequestResult(isLoaded);
	}

	/**
	 * Opens the clicked page in MyworkWebView, which counts the click once the page is in.
	 */
	void handleClickUrl(String url) {
		Activity activity = activity();
		if (activity == null || TextUtils.isEmpty(url)) {
			return;
		}
		SendClickSingleton.getInstance();
		String key = toString();
		try {
			Intent intent = new Intent(activity, MyworkWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("link", url);
			SendClickSingleton.getSharedMap().put(key, this);
			bundle.putString("sendClickSingleton", key);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} catch (Exception e) {
			SendClickSingleton.getSharedMap().remove(key);
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				onClickAd();
			} catch (Exception ex) {
				L.e("adidasmege SDK", "baidui open err:" + ex);
			}
		}
	}

	/**
	 * A click: logged at the network's clklogurl and counted (once per ad by the core).
	 */
	void onClickAd() {
		if (adInfo != null && !TextUtils.isEmpty(adInfo.getClklogurl()) && configInterface != null) {
			MyworkScheduledExecutorService scheduler = configInterface.getScheduler();
			if (scheduler != null) {
				scheduler.execute(new BaiduiClickLogRunnable(this, adInfo.getClklogurl()));
			}
		}
		sendInterstitialClickCount();
	}

	@Override
	public void onPageComplete() {
		onClickAd();
	}

	@Override
	public void showInterstitialAd() {
		Activity activity = activity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		super.showInterstitialAd();
		if (webView == null) {
			sendResult(false);
			return;
		}
		int[] screen = MyworkScreenCalc.getWidthAndHeight(activity);
		fullScreenDialog = new ShowFullScreenDialog(activity);
		fullScreenDialog.setMyworkAdapter(this);
		fullScreenDialog.showFullAdDialog(webView, true, screen[0] * 3 / 4, screen[1] * 3 / 4);
		sendInterstitialShowSucceed();
	}

	@Override
	public void requestTimeOut() {
		L.e("adidasmege SDK", "baidui api time out");
		sendResult(false);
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
		L.d("adidasmege SDK", "baidui api finish");
	}
}
