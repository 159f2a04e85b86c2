/*
 * Serves banner ads from an HTTP ad API and shows them as HTML in a WebView. handle walks the
 * config interface, activity, scheduler and config center, and fails anything other than ad type
 * 2. It then starts a timeout, sizes a 320x50 slot in pixels, reads the default WebView user
 * agent, and runs an ApiRequestTask on the config scheduler. notifyResult delivers one outcome to
 * the core listener and then drops it. Clicks go through openLink or onPageComplete to
 * reportClick, which counts every click locally but sends the click event only once.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.SendClickSingleton;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.AxPxIxAxD;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class APIAdapter extends MyworkAdapter {

	/**
	 * One-thread scheduler shared by every APIAdapter instance; here it only runs the click event
	 * report.
	 */
	public static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

	// 仅用于读取默认 User-Agent
	private static WebView uaWebView;

	String sdkVersion ="1.0.1";

	String appId;
	AxPxIxAxD adInfo;

	WebView webView;
	Activity activity;
	MyworkConfigInterface adidasmegeConfigInterface;
	MyworkConfigCenter adidasmegeConfigCenter;

	/**
	 * Template with three %s slots, filled in the order type, appid, sessionid.
	 */
	static String EVENT_URL = "http://api.adnexo.example/Event.mh?type=%s&appid=%s&sessionid=%s";

	/**
	 * Template with twenty-three %s slots, whose arguments must follow the query order from appid
	 * through androidid.
	 */
	static String AD_URL =
			"http://api.adnexo.example/ad.mh?appid=%s&width=%s&height=%s&imei=%s&mac=%s&v=%s&imsi=%s&net=%s&mno=%s&manu=%s&device=%s&os=%s&screen_w=%s&screen_h=%s&la=%s&ua=%s&cell=%s&lac=%s&sd=%s&desity=%s&pkg=%s&pn=%s&androidid=%s";
	/**
	 * Static, so the user agent read by the latest handle call is shared by all instances.
	 */
	static String userAgent = "";

	/**
	 * Banner size in pixels, computed in handle from 320x50 and the screen density and passed on
	 * with a successful result.
	 */
	private double widthPx;
	private double heightPx;
	private double density;

    /**
     * Guards the server click event so it is sent at most once per adapter instance.
     */
    private boolean clickReported = false;

    /**
     * @param adidasmegeConfigInterface
     * @param ration
     * @see MyworkAdapter#MyworkAdapter(com.zalroro.mywork.itl.MyworkConfigInterface,
     *      com.zalroro.mywork.model.obj.Ration)
     */
    public APIAdapter(MyworkConfigInterface adidasmegeConfigInterface,
                      Ration ration) {
        super(adidasmegeConfigInterface, ration);
    }


	/**
	 * @see MyworkAdapter#clearCache()
	 */
	@Override
	public void clearCache() {
		// Drops the banner WebView so a later cache clear or timeout does not reuse it.
		if(webView!=null){
			webView.clearView();
			webView=null;
		}
	}

    /**
     * @see MyworkAdapter#click()
     */
    @Override
    public Ration click() {
        return null;
    }

    /**
     * @see MyworkAdapter#finish()
     */
    @Override
    public void finish() {
        L.d("adnexo SDK", "API Finished");
        // With the listener gone, notifyResult delivers nothing for any result that arrives later.
        adidasmegeCoreListener = null;
    }


	/**
	 * @see MyworkAdapter#handle()
	 */
	@Override
	public void handle() {
		// These early returns end handle without notifying the core or starting the timer.
		adidasmegeConfigInterface = adidasmegeConfigInterfaceReference.get();
		if (adidasmegeConfigInterface == null) {
			return;
		}

		WeakReference<Activity> activityReference = adidasmegeConfigInterface.getActivityReference();
		if (activityReference == null) {
			return;
		}

		activity = activityReference.get();
		if (activity == null) {
			return;
		}


		MyworkScheduledExecutorService scheduledThreadPoolExecutor = adidasmegeConfigInterface.getScheduler();
		if (scheduledThreadPoolExecutor == null) {
			return;
		}

		adidasmegeConfigCenter = adidasmegeConfigInterface.getMyworkConfigCenter();

		if (adidasmegeConfigCenter == null) {
			return;
		}

		// Only ad type 2 is served; any other type fails at once, before the timer starts.
		if (adidasmegeConfigCenter.getAdType() != 2) {
			L.e("adnexo SDK", "nonsupport type");
			notifyResult(false, null);
			return;
		}


		// Allows 8000 ms more than the base TIMEOUT_TIME before requestTimeOut fires.
		startTimer(TIMEOUT_TIME + 8000);


		density = MyworkScreenCalc.getDensity(activity);

		// Height and width use 50 and 320 at the device density for the banner slot.
		heightPx = MyworkScreenCalc.convertToScreenPixels(50, density);
		widthPx = MyworkScreenCalc.convertToScreenPixels(320, density);

		adidasmegeConfigCenter.adidasmegeConfigDataList.getCurConfigData().getExtra();

		// A temporary WebView is created only to read its default user agent string, and it is
		// released right after.
		uaWebView = new WebView(activity);
		userAgent = activity == null ? "" : uaWebView.getSettings().getUserAgentString();
		uaWebView = null;

		ApiRequestTask apiRequestTask = new ApiRequestTask(this);
		// The task is scheduled with no delay; a true result from this scheduler is treated as a
		// failed request.
		boolean rejected = scheduledThreadPoolExecutor.schedule(
				apiRequestTask, 0, TimeUnit.SECONDS);
		if(rejected){
			notifyResult(false, null);
		}
	}

	@Override
	public void onPageComplete() {
		reportClick();
	}

	/**
	 * @param result
	 */
	void notifyResult(boolean result, ViewGroup adView) {

		// The timer is shut down before anything else, so a result that arrives first stops the
		// timeout from reporting again.
		this.shoutdownTimer();

		// Nothing is delivered if the activity is gone or finishing, or if the listener was
		// already consumed; clearing the listener below makes later calls, such as a timeout after
		// success, do nothing.
		if (activity != null && !activity.isFinishing()) {

			if (adidasmegeCoreListener != null) {
				if (!result) {
					adidasmegeCoreListener.requestAdFail(adView);
				} else {
                    // The pixel sizes are truncated by the int cast, e.g. 150.75 becomes 150.
                    adidasmegeCoreListener.requestAdSuccess(adView, NETWORK_TYPE_API,(int)widthPx,(int)heightPx);
				}

				// 通知运行核心后释放引用
				adidasmegeCoreListener = null;
			}
		}
	}

	/**
	 * @see MyworkAdapter#requestTimeOut()
	 */
	@Override
	public void requestTimeOut() {
		L.e("adnexo SDK", "API time out");

		// Passes the current banner WebView, which is null if showBanner has not run.
		notifyResult(false, webView);
	}

	/**
	 * 统计点击，并只向服务器上报一次
	 */
	public final void reportClick() {

        // Each call counts a click with the core, while the server event below goes out only on
        // the first call and uses adInfo.id, so adInfo must already be set by parseAdResponse.
        MyworkCore adidasmegeCore = adidasmegeCoreReference.get();
        if (adidasmegeCore != null) {
            adidasmegeCore.countClick(this.getRation());
        }

        if (!clickReported) {
            clickReported = true;
            executor.schedule(
                    new ApiCountRunnable("2", appId, adInfo.id), 0, TimeUnit.MILLISECONDS);
        }
	}

	/**
	 * 在内置浏览器中打开链接，失败时交给系统浏览器
	 */
	void openLink(Context context, String link) {
		// The adapter is stored in SendClickSingleton under its toString key, and that key travels
		// in the intent so MyworkWebView can look it up.
		SendClickSingleton.init();
		String key = this.toString();
		try {
			SendClickSingleton.getAdapters().put(key, this);
			Intent intent = new Intent(context, MyworkWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("link", link);
			bundle.putString("sendClickSingleton", key);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (Exception e) {
			// If the in-app page cannot be started, the entry is removed, the link opens through
			// ACTION_VIEW, and the click is reported here directly.
			SendClickSingleton.getAdapters().remove(key);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			context.startActivity(intent);
			reportClick();
		}
	}

	/**
	 * 解析广告接口返回的json
	 */
	void parseAdResponse(String json) {
		// A null or empty response fails the request.
		if (TextUtils.isEmpty(json)) {
			L.w("adnexo SDK", "API request Fail at json is null");
			notifyResult(false, null);
			return;
		}
		try {
			// Only this constructor can throw JSONException, because the field helpers catch their
			// own errors; missing or mistyped fields become "" or 0 instead of failing.
			JSONObject object = new JSONObject(json);
			adInfo = new AxPxIxAxD();
			adInfo.setId(getJsonString(object, "sid"));
			adInfo.setText(getJsonString(object, "ad_text"));
			adInfo.setImg(getJsonString(object, "ad_img"));
			adInfo.setLink_Url(getJsonString(object, "link_url"));
			adInfo.setApk(getJsonString(object, "apk"));
			adInfo.setType(getJsonInt(object, "ad_type"));
			adInfo.setLink_Type(getJsonInt(object, "link_type"));
		} catch (JSONException e) {
			L.w("adnexo SDK", "API analysis json Fail :" + e);
			notifyResult(false, null);
		}
	}

	/**
	 * 用html内容创建横幅WebView
	 */
	void showBanner(String html) {
		if (activity == null) {
			return;
		}
		L.d("adnexo SDK", "Serving API type: banner");
		// The HTML is loaded with JavaScript enabled and no base URL, and ApiPageClient receives
		// this adapter as the page's client.
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new ApiPageClient(this));
	}


	static int getJsonInt(JSONObject json,String name){
		int rlt=0;
		try {
			// Returns 0 for a missing key or a value org.json cannot read as an int; a numeric
			// string such as "3" gives 3.
			if(json.has(name)){
				rlt = json.getInt(name);
			}
		} catch (JSONException e) {
            e.printStackTrace();
		}
		return rlt;
	}

	private static String getJsonString(JSONObject json,String name){
		String rlt="";
		try {
			// Returns "" for a missing key; org.json turns non-string values into text, e.g. 5
			// becomes "5".
			if(json.has(name)){
				rlt = json.getString(name);
			}
		} catch (JSONException e) {
            e.printStackTrace();
		}
		return rlt;
	}

}
