/*
 * Interstitial adapter that requests a full-screen HTML image ad on a new thread and shows it in a
 * dialog. handle() resolves the activity and config, requires ad type 128, builds the
 * ShowFullScreenDialog, arms a timeout, records the user agent and density, then starts a
 * SmaatoInterstitialRequestTask. loadInterstitialHtml builds a WebView whose script reports image
 * loading through custom URLs to SmaatoInterstitialWebViewClient. setInterstitialReady reports
 * success. showInterstitialAd then places webView in the dialog, and closeInterstitialAD dismisses
 * it.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.av.ShowFullScreenDialog;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class SXmXaXaXtXoInterstitialAdapter extends MyworkAdapter {

	/**
	 * Five %s slots, filled in order: adspace, pub, device, dimension and ownid; unlike the banner
	 * format, the dimension here is supplied by the caller.
	 */
	static String requestUrlFormat = "http://soma.smaato.net/oapi/reqAd.jsp?adspace=%s&pub=%s&beacon=true&device=%s&dimension=%s&client=somaapi-401&format=img&response=HTML&ownid=%s&formatstrict=TRUE";

	Activity activity;
	// 存储当前的配置接口
	MyworkConfigInterface configInterface;
	// 存储当前的配置文件
	private MyworkConfigCenter configCenter;

	private WebView webView;

	String userAgent = "";

	// 屏幕数据相关
	double density;

	double dialogWidth;
	double dialogHeight;
	// 广告是否已就绪
	boolean adReady = false;

	// 插屏广告对象
	private ShowFullScreenDialog fullScreenDialog;

	public SXmXaXaXtXoInterstitialAdapter(
			MyworkConfigInterface configInterface, Ration ration) {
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
			configCenter = configInterface.getMyworkConfigCenter();
			if (configCenter == null) {
				return;
			}
			int supportType = configCenter.getAdType();
			// A wrong type is reported as a failed interstitial request rather than ending
			// silently.
			if (supportType != 128) {
				L.e("adidasmege SDK", "nonsupport type");
				sendInterstitialRequestResult(false);
				return;
			}
			fullScreenDialog = new ShowFullScreenDialog(activity);
			fullScreenDialog.setMyworkAdapter(this);
			// The timer starts before the user agent is read and the thread is launched, so all of
			// that counts toward the 15000 added to TIMEOUT_TIME.
			startTimer(TIMEOUT_TIME + 15000);
			// 通过临时WebView获取UA
			tempWebView = new WebView(activity);
			userAgent = activity == null ? "" : urlEncode(tempWebView
					.getSettings().getUserAgentString());
			tempWebView = null;
			density = MyworkScreenCalc.getDensity(activity);

			try {
				// If building or starting the thread throws, the request is reported as failed.
				new Thread(new SmaatoInterstitialRequestTask(this ,this, getRation()))
						.start();

			} catch (Exception e) {
				sendInterstitialRequestResult(false);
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
	 * Sets adReady and reports a successful interstitial request together.
	 */
	public final void setInterstitialReady() {
		adReady = true;
		sendInterstitialRequestResult(true);
	}

	public final void loadInterstitialHtml(String html) {
		if (activity != null) {
			L.d("adidasmege SDK", "Serving Smaato type: Interstitial");
			// 创建webview
			this.webView = new WebView(activity);

			WebSettings settings = webView.getSettings();

			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			// Unlike the banner, the markup is inserted unchanged. The same script sends a fail
			// URL when there is no image or after 15000 ms, and otherwise sends onload URLs with
			// each image's size, the image count and its 1-based index.
			String load = "<style type='text/css'>*{padding:0px;margin:0px;}</style><body >"
					+ html
					+ "<script language='javascript' type='text/javascript'>var timer;function loadAdTimeOut(){window.location.href='adidasmege://adidasmege.maato.com/?action=fail'}"
					+ "function clearAdTimeout(){clearTimeout(timer);}var imgs = document.getElementsByTagName('img');if(imgs.length<1){window.location.href='adidasmege://adidasmege.maato.com/?action=fail'}"
					+ "else{timer = setTimeout('loadAdTimeOut()',15000);"
					+ "for(i = 0;i < imgs.length; i++){imgs[i].imgIndex = i+1;imgs[i].onload=function(){with(new Image){"
					+ "src = this.src;window.location.href='adidasmege://adidasmege.maato.com/?action=onload&width='+width+'&height='+height+'&length='+imgs.length+'&index='+this.imgIndex;}}}}</script></body>";
			webView.loadData(load, "text/html", "UTF-8");
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			SmaatoInterstitialWebViewClient client = new SmaatoInterstitialWebViewClient(this);
			webView.setWebViewClient(client);
		}
	}

	@Override
	public void onPageComplete() {
		// A completed page is counted as an interstitial click.
		sendInterstitialClickCount();
	}

	// 超时
	@Override
	public void requestTimeOut() {
		L.e("adidasmege SDK", "smaato API time out");
		sendInterstitialRequestResult(false);
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		L.d("adidasmege SDK", "Smaato Finished");
		// With the listener nulled, later callbacks from this adapter reach no one.
		adidasmegeCoreListener = null;

	}

	@Override
	public void showInterstitialAd() {
		// Super runs first, even if the activity has gone away since the request.
		super.showInterstitialAd();
		if (activity == null || activity.isFinishing())
			return;
		// Both the dialog and a loaded webView are needed. If no markup was loaded, a failed
		// request is reported instead of a show.
		if (fullScreenDialog != null && webView != null) {
			fullScreenDialog.showFullAdDialog(webView, true, (int) dialogWidth,
					(int) dialogHeight);
			sendInterstitialShowSucceed();
			return;
		} else {
			sendInterstitialRequestResult(false);
		}
	}

	@Override
	public void closeInterstitialAD() {
		super.closeInterstitialAD();
		L.d("adidasmege SDK", "smaato api closeInterstitialAD");
		// Dismisses the dialog after the base class has run its own close handling.
		if (fullScreenDialog != null) {
			fullScreenDialog.closeDialog();
		}
	}
}
