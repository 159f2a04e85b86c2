package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.MXoXbXFXoXx;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MobFoxBannerApiAdapter extends MyworkAdapter {

	String requestUrlFormat = "http://my.mobfox.com/request.php?rt=api&s=%s&u=%s&i=%s&m=%s&c_mraid=%s&o=%s&v=%s%s&adspace.width=%s&adspace.height=%s";

	String userAgent;
	WebView webView;
	MyworkConfigInterface configInterface;
	private double density;
	private double bannerHeight;
	private double bannerWidth;
	Activity activity;
	MyworkConfigCenter configCenter;
	MXoXbXFXoXx response;

	public MobFoxBannerApiAdapter(MyworkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
		L.i("adidasmege SDK", "start Mobfox api");
	}

	/**
	 * 
	 * @param pxml
	 *            xml from the server ,This network will return the ad's xml
	 * @return the parsed ad, or null on an error
	 */
	public static MXoXbXFXoXx parseResponse(String pxml) {
		MXoXbXFXoXx mobFoxResponse = null;
		try {
			L.v("adidasmege SDK", "MobFox parsesXml:" + pxml);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlParser = factory.newPullParser();
			xmlParser.setInput(new ByteArrayInputStream(pxml.getBytes()),
					"UTF-8");
			int eventType;
			L.i("adidasmege SDK", "PullParseXML start");
			eventType = xmlParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xmlParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("error".equals(tagName)) {
						L.e("adidasmege SDK",
								"mobfox err:" + xmlParser.nextText());
						return null;
					}
					if ("request".equals(tagName)) {
						mobFoxResponse = new MXoXbXFXoXx();
						mobFoxResponse.setType(xmlParser.getAttributeValue(0));
					} else if ("htmlString".equals(tagName) && mobFoxResponse != null) {
						mobFoxResponse.setHtmlString(xmlParser.nextText());
					} else if ("clicktype".equals(tagName) && mobFoxResponse != null) {
						mobFoxResponse.setClicktype(xmlParser.nextText());
					} else if ("clickurl".equals(tagName) && mobFoxResponse != null) {
						mobFoxResponse.setClickurl(xmlParser.nextText());
					}
					break;
				}

				eventType = xmlParser.next();
			}
			L.i("adidasmege SDK", "PullParseXML end");
		} catch (Exception e) {
			L.e("adidasmege SDK", "mobfox pullparsexml err:" + e);
			return null;
		}
		return mobFoxResponse;
	}

	/**
	 * loads the ad html into a new WebView
	 * 
	 * @param html
	 */
	void createWebView(String html) {
		if (activity != null) {
			L.d("adidasmege SDK", "Serving LmMob type: banner");
			webView = new WebView(activity);
			webView.setBackgroundColor(2);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setWebViewClient(new MobFoxWebViewClient(this));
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
						90, (int) bannerWidth,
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
	private static String urlEncode(String val) {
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
						if (scheduler.schedule(new MobFoxRequest(this), 0L,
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
		L.e("adidasmege SDK", "mobfox time out");
		notifyAdResult(false, webView);
	}
}
