/*
 * Banner adapter that requests an HTML image ad over HTTP and shows it in a WebView. handle()
 * resolves the activity and config from weak references and requires ad type 2. It then arms a
 * timeout, records the user agent and density, converts the banner size to pixels and schedules a
 * SmaatoRequestTask on the shared scheduler. loadBannerHtml wraps the returned markup in a script
 * that signals image load or failure through custom URLs, which SmaatoWebViewClient receives.
 * finishRequest reports to adidasmegeCoreListener and then clears it, so later timeouts or
 * callbacks report nothing.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/**
 * 对接Smaato Adapter
 */
public class SXmXaXaXtXoAdapter extends MyworkAdapter {

	/**
	 * Four %s slots, filled in order: adspace, pub, device and ownid; the size, image format and
	 * HTML response are fixed.
	 */
	static String requestUrlFormat = "http://soma.smaato.net/oapi/reqAd.jsp?adspace=%s&pub=%s&beacon=true&device=%s&dimension=xxlarge&client=somaapi-401&format=img&response=HTML&ownid=%s&formatstrict=TRUE";

	Activity activity;
	// 存储当前的配置接口
	MyworkConfigInterface configInterface;
	// 存储当前的配置文件
	private MyworkConfigCenter configCenter;

	private WebView webView;

	String userAgent = "";

	private double density;

	// 广告的宽高
	private double bannerWidth;
	private double bannerHeight;

	public SXmXaXaXtXoAdapter(MyworkConfigInterface configInterface,
			Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public void handle() {
		configInterface = adidasmegeConfigInterfaceReference.get();
		if (configInterface != null) {
			WeakReference<Activity> activityReference = configInterface
					.getActivityReference();
			if (activityReference != null) {
				activity = activityReference.get();
				if (activity == null) {
					return;
				}
			} else {
				return;
			}
			MyworkScheduledExecutorService scheduler = configInterface
					.getScheduler();
			if (scheduler == null) {
				return;
			}
			configCenter = configInterface.getMyworkConfigCenter();
			if (configCenter == null) {
				return;
			}
			int supportType = configCenter.getAdType();
			// Unlike the interstitial adapters, a wrong type here is reported as a failed request.
			if (supportType != 2) {
				L.e("adidasmege SDK", "nonsupport type");
				finishRequest(false, null);
				return;
			}
			// The timer starts before the user agent is read and the task is scheduled, so that
			// setup counts toward the timeout.
			startTimer(TIMEOUT_TIME + 8000);
			// 通过临时WebView获取UA
			tempWebView = new WebView(activity);
			userAgent = activity == null ? "" : urlEncode(tempWebView
					.getSettings().getUserAgentString());
			tempWebView = null;
			density = MyworkScreenCalc.getDensity(activity);

			// A 320 by 50 banner is converted using density; these pixel sizes are the ones
			// reported on success.
			bannerHeight = MyworkScreenCalc.convertToScreenPixels(50, density);
			bannerWidth = MyworkScreenCalc.convertToScreenPixels(320, density);

			configCenter.adidasmegeConfigDataList.getCurConfigData().getExtra();

			SmaatoRequestTask requestTask = new SmaatoRequestTask(this,this,
					getRation());
			if (scheduler.schedule(requestTask, 0, TimeUnit.SECONDS)) {
				finishRequest(false, null);
			}
		}
	}

	private static WebView tempWebView;

	private static String urlEncode(String source) {
		try {
			return URLEncoder.encode(source, "utf-8");
		} catch (UnsupportedEncodingException ex) {
		}
		return source;
	}

	/**
	 * 完成请求 dflg为是否成功 adView为广告视图
	 * 
	 * @param dflg
	 * @param adView
	 */
	final void finishRequest(boolean dflg, ViewGroup adView) {
		// The timer is stopped before reporting. The listener is told at most once: it is nulled
		// after use, and nothing is reported if the activity is finishing or the listener was
		// already cleared.
		shoutdownTimer();
		if (activity != null && !activity.isFinishing()
				&& adidasmegeCoreListener != null) {
			if (!dflg) {
				adidasmegeCoreListener.requestAdFail(adView);

			} else {
				adidasmegeCoreListener.requestAdSuccess(adView, 35,
						(int) bannerWidth, (int) bannerHeight);
			}
			adidasmegeCoreListener = null;
		}
	}

	final void reportClick() {
		try {
			// The click is counted through the core's weak reference; if the core is gone, the
			// click is dropped.
			MyworkCore adidasmegeCore = adidasmegeCoreReference.get();
			if (adidasmegeCore != null) {
				adidasmegeCore.countClick(getRation());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void loadBannerHtml(String html) {
		if (activity != null) {
			L.d("adidasmege SDK", "Serving Smaato type: banner");
			// 创建webview
			this.webView = new WebView(activity);

			WebSettings settings = webView.getSettings();

			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			// width="300" in the ad markup is rewritten to width="320". The appended script
			// navigates to a fail URL when there is no img or after 15000 ms. Otherwise it
			// navigates to an onload URL carrying each image's width, height, count and 1-based
			// index.
			String load = "<style type='text/css'>*{padding:0px;margin:0px;}</style><body >"
					+ html.replace("width=\"300\"", "width=\"320\"")
					+ "<script language='javascript' type='text/javascript'>var timer;function loadAdTimeOut(){window.location.href='adidasmege://adidasmege.maato.com/?action=fail'}function clearAdTimeout(){clearTimeout(timer);}var imgs = document.getElementsByTagName('img');if(imgs.length<1){window.location.href='adidasmege://adidasmege.maato.com/?action=fail'}else{timer = setTimeout('loadAdTimeOut()',15000);for(i = 0;i < imgs.length; i++){imgs[i].imgIndex = i+1;imgs[i].onload=function(){with(new Image){src = this.src;window.location.href='adidasmege://adidasmege.maato.com/?action=onload&width='+width+'&height='+height+'&length='+imgs.length+'&index='+this.imgIndex;}}}}</script></body>";
			webView.loadData(load, "text/html", "UTF-8");
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			SmaatoWebViewClient client = new SmaatoWebViewClient(this);
			// The client set here receives the custom URLs produced by the script.
			webView.setWebViewClient(client);
		}
	}

	@Override
	public void onPageComplete() {
		// A completed page is counted as a click.
		reportClick();
	}

	// 超时
	@Override
	public void requestTimeOut() {
		L.e("adidasmege SDK", "smaato API time out");
		// Passes the current webView, which is still null if no markup has arrived.
		finishRequest(false, webView);
	}

	@Override
	public void clearCache() {
		// Clearing and then nulling releases the view, so a second call skips it.
		if (webView != null) {
			webView.clearCache(true);
			webView = null;
		}
		super.clearCache();
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		L.d("adidasmege SDK", "Smaato Finished");
		// With the listener nulled, a later finishRequest reports nothing.
		adidasmegeCoreListener = null;

	}

}
