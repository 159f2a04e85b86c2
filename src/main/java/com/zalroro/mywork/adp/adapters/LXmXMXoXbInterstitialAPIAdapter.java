package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.av.ShowFullScreenDialog;
import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.itl.MyworkInterstitialCore;
import com.zalroro.mywork.model.obj.LXmXMXoXb;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LXmXMXoXbInterstitialAPIAdapter extends MyworkAdapter {
	static String		requestUrlFormat	= "http://adserving.immob.cn/squeryad?accountId=%s&adunit=%s&bundleid=%s&uid=%s&minprice=%s&adformat=%s&ua=%s&height=%s&width=%s&returnformat=2&pv=2.2s&page=0";
	LXmXMXoXb			adResponse;
	WebView				webView;
	MyworkConfigInterface	configInterface;
	MyworkConfigCenter	configCenter;
	int					adFormat			= 2;
	int					adWidth				= 320;
	int					adHeight			= 50;
	private ShowFullScreenDialog fullScreenDialog;

	public LXmXMXoXbInterstitialAPIAdapter(MyworkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	/**
	 * builds the url encoded "manufacturer/model/android/release" device string
	 */
	static String buildDeviceUserAgent() {
		return urlEncode(new StringBuffer().append(Build.MANUFACTURER + "/").append(Build.MODEL + "/").append("android/")
				.append(Build.VERSION.RELEASE).toString());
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

	/**
	 * parses the json answer of the ad server into adResponse
	 * 
	 * @param json
	 */
	void parseAdResponse(String json) {
		if (TextUtils.isEmpty(json)) {
			L.w("adidasmege SDK", "LmMob request Fail at json is null");
			sendInterstitialRequestResult(false);
		} else {
			try {
				L.w("adidasmege SDK", json);
				JSONObject object = new JSONObject(json);
				adResponse = new LXmXMXoXb();
				adResponse.setStatuscode(object.getInt("statuscode"));
				if (adResponse.getStatuscode() != 200) {
					L.w("adidasmege SDK", "LmMob request Fail at statuscode:" + adResponse.getStatuscode());
					sendInterstitialRequestResult(false);
				} else {
					adResponse.setType(object.getInt("type"));
					JSONObject campaign = object.getJSONObject("data").getJSONObject("camp1");
					adResponse.setClickurl(campaign.getString("clickurl"));
					JSONObject beacon = campaign.getJSONObject("beacon");
					int beaconCount = beacon.getInt("beaconnum");
					Vector<String> beacons = new Vector<String>();
					for (int index = 0; index < beaconCount; index++) {
						beacons.add(beacon.getString("beacon" + (index + 1)));
					}
					adResponse.setBeacon(beacons);
					switch (adResponse.getType()) {
					case 2:
					case 5:
						adResponse.setImgurl(campaign.getJSONObject("content").getString("imgurl"));
						break;
					case 3:
						adResponse.setTxt(campaign.getJSONObject("content").getString("txt"));
						break;
					case 8:
						adResponse.setImgurl(campaign.getJSONObject("content").getString("iconurl"));
						break;
					default:
						L.w("adidasmege SDK", "LmMob type error");
						sendInterstitialRequestResult(false);
						break;
					}
				}
			} catch (Exception e) {
				L.w("adidasmege SDK", "LmMob analysis json Fail :" + e);
				sendInterstitialRequestResult(false);
			}
		}
	}

	/**
	 * loads the ad html into a new WebView
	 * 
	 * @param html
	 */
	void createWebView(String html) {
		WeakReference<Activity> refActivity = configInterface.getActivityReference();
		if (refActivity == null) {
			sendInterstitialRequestResult(false);
		} else {
			Activity activity = refActivity.get();
			if (activity == null) {
				sendInterstitialRequestResult(false);
			} else {
				webView = new WebView(activity);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setVerticalScrollBarEnabled(false);
				webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
				webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				webView.setWebViewClient(new LmMobWebViewClient(this));
			}
		}
	}

	final void reportClick() {
		if(configCenter.getAdType()==2){
			if (adidasmegeCoreReference != null) {
				MyworkCore adidasCore = adidasmegeCoreReference.get();
				if (adidasCore != null) {
					adidasCore.countClick(getRation());
				}
			}
		} else if(configCenter.getAdType()==128 && adidasmegeInterstitialCoreReference != null){
			MyworkInterstitialCore adidasCore = adidasmegeInterstitialCoreReference.get();
			if(adidasCore!=null){
				adidasCore.countClick(getRation());
			}
		}
	}

	@Override
	public void clearCache() {
		if (webView != null) {
			webView.clearView();
			webView = null;
		}
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void closeInterstitialAD() {
		super.closeInterstitialAD();
		L.d("adidasmege SDK", "MyworkItlAdapter closeInterstitialAD");
		if(fullScreenDialog!=null){
			fullScreenDialog.closeDialog();
		}
	}

	@Override
	public void finish() {
		L.d("adidasmege SDK", "LmMob Finished");
		adidasmegeCoreListener = null;
	}

	@Override
	public void handle() {
		configInterface = adidasmegeConfigInterfaceReference.get();
		
		if (configInterface != null) {
			WeakReference<Activity> refActivity = configInterface.getActivityReference();
			if(refActivity != null){
				Activity activity = refActivity.get();
				if (activity != null) {
					MyworkScheduledExecutorService scheduler = configInterface.getScheduler();
					if (scheduler != null) {
						configCenter = configInterface.getMyworkConfigCenter();
						if (configCenter != null) {
							if(configCenter.getAdType()==128){
								startTimer(TIMEOUT_TIME + 15000);
								adFormat = 8;
								int[] result = MyworkScreenCalc.getWidthAndHeight(activity);
								if (result.length > 1) {
									adWidth = result[0];
									adHeight = result[1];
								}
								if (scheduler.schedule(new LmMobRequest(this, getRation()), 0L,
										TimeUnit.SECONDS)) {
									sendInterstitialRequestResult(false);
								}
							}else{
								L.e("adidasmege SDK", "nonsupport type");
								sendInterstitialRequestResult(false);
							}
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
		L.e("adidasmege SDK", "LmMbob API time out");
		sendInterstitialRequestResult(false);
	}
	
	@Override
	public void showInterstitialAd() {
		WeakReference<Activity> refActivity = configInterface.getActivityReference();
		if(refActivity != null){
			Activity activity = refActivity.get();
			if (activity != null && !activity.isFinishing()) {
				super.showInterstitialAd();
				fullScreenDialog = new ShowFullScreenDialog(activity);
				fullScreenDialog.setMyworkAdapter(this);
				fullScreenDialog.showFullAdDialog(webView, true, adWidth*3/4, adHeight*3/4);
				sendInterstitialShowSucceed();
			}
		}
	}
}
