package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.view.ViewGroup;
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

public class LeadboltAdapter extends MyworkAdapter {

	String requestUrlFormat = "http://api.leadbolt.net/api/ad_feed?section_id=%s&secret_key=%s&client_ip=%s&user_agent=%s&width=%s&height=%s&format=%s&scr_w=%s&scr_h=%s&ad_type=%s&pf=%s&mac=%s&mac=%s&dev_mod=%s&dev_con=%s&dev_mnf=%s&dev_mod=%s&ph_imei=%s";

	String userAgent;
	WebView webView;
	MyworkConfigInterface configInterface;
	private double density;
	private double bannerHeight;
	private double bannerWidth;
	Activity activity;
	private MyworkConfigCenter configCenter;

	public LeadboltAdapter(MyworkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
		L.i("adidasmege SDK", "start Leadbolt api");
	}

	/**
	 * loads the ad html into a new WebView
	 * 
	 * @param html
	 */
	void createWebView(String html) {
		if (activity != null) {
			webView = new WebView(activity);
			webView.setBackgroundColor(2);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.loadDataWithBaseURL(null,
					"<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;}</style>"
					+ html, "text/html", "UTF-8", null);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setWebViewClient(new LeadboltWebViewClient(this));
		}
	}

	final void notifyAdResult(boolean isResultOk, ViewGroup adViewGroup) {
		shoutdownTimer();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (adidasmegeCoreListener != null) {
			if (!isResultOk) {// get ad result failed
				adidasmegeCoreListener.requestAdFail(adViewGroup);
			} else {
				adidasmegeCoreListener.requestAdSuccess(adViewGroup,
						NETWORK_TYPE_LEADBOLT, (int) bannerWidth,
						(int) bannerHeight);
			}
			adidasmegeCoreListener = null;
		}
	}

	/**
	 * encoding url
	 * 
	 * @param val
	 * @return url encoded value, or the value itself if encoding fails
	 */
	static String urlEncode(String val) {
		try {
			val = URLEncoder.encode(val, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}

		return val;
	}

	final void reportClick() {
		MyworkCore adidasCore = adidasmegeCoreReference.get();
		if (adidasCore != null) {
			adidasCore.countClick(getRation());
		}
	}

	@Override
	public void clearCache() {
		if (webView != null) {
			webView = null;
		}
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
	}

	@Override
	public void handle() {
		configInterface = adidasmegeConfigInterfaceReference.get();
		if (configInterface != null) {
			WeakReference<Activity> refActivity = configInterface.getActivityReference();
			if (refActivity == null) {
				return;
			}
			activity = refActivity.get();
			if (activity == null) {
				return;
			}
			MyworkScheduledExecutorService scheduler = configInterface.getScheduler();
			if (scheduler != null) {
				configCenter = configInterface.getMyworkConfigCenter();
				if (configCenter != null) {
					if (configCenter.getAdType() != 2) {
						L.e("adidasmege SDK", "nonsupport type");
						notifyAdResult(false, null);
					} else {
						startTimer(TIMEOUT_TIME + 8000);
						userAgent = urlEncode(new WebView(activity).getSettings()
								.getUserAgentString());
						density = MyworkScreenCalc
								.getDensity(activity);
						bannerHeight = MyworkScreenCalc.convertToScreenPixels(
								50, density);
						bannerWidth = MyworkScreenCalc.convertToScreenPixels(
								320, density);
						if (scheduler.schedule(new LeadboltRequest(this), 0L,
								TimeUnit.SECONDS)) {
							notifyAdResult(false, null);
						}
					}
				}
			}
		}
	}

	@Override
	public void onPageComplete() {
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("adidasmege SDK", "Leadbolt time out");
		notifyAdResult(false, webView);
	}
}
