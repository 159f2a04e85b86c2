/*
 * Fetches and shows one server-to-server ad, either a banner or a splash (ad type 32), for a
 * single ration. handle() collects the activity, config, banner position, density and user agent,
 * posts S2sSplashShowTask for splashes, and starts S2sLoadTask on a new thread. postS2sRequest
 * sends the device form to a URL built by getRequestUrl, and parseS2sXml turns an XML reply into
 * an AdResponse, also handing its impression and click lists to RIBAdcount. Display goes through
 * showApiAd, which sizes the ad and posts S2sDelayedTask, or through showSdkAd, which walks the
 * returned network list through S2sAdCore. loadAdWebView builds the web view, every outcome
 * funnels through onAdResultWithFlag into onAdResultSized, and openClickUrl picks an in-app
 * browser or a system intent by la_type.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.av.AdWebView;
import com.zalroro.mywork.av.FullScreenAdView;
import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.JsSingleton;
import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.controller.SendClickSingleton;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.controller.count.AdsCount;
import com.zalroro.mywork.encryption.EtmobBase64;
import com.zalroro.mywork.encryption.MD5;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.AdResponse;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.mriad.view.MyworkRMWebView;
import com.zalroro.mywork.splash.MyworkSplashCore;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkRequestDomain;
import com.zalroro.mywork.util.MyworkScreenCalc;
import com.zalroro.mywork.util.MyworkUtil;
import com.zalroro.mywork.util.MyworkUtilTool;
import com.zalroro.mywork.util.RepeatCheck;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Relies on members inherited from MyworkAdapter, since they are not declared here: TIMEOUT_TIME,
 * the timer calls, RIBAdcount, and the weak references to the core, the splash core, the config
 * interface and the result listener.
 */
public class MyworkS2sAdapter extends MyworkAdapter {
	/**
	 * Translucent layer over wrapperLayout, created lazily by toggleClickButton. Its visibility
	 * decides whether the next toggle slides the button in or out.
	 */
	RelativeLayout		overlayLayout;
	WebView				slideWebView;
	TranslateAnimation	slideInAnimation;
	TranslateAnimation	slideOutAnimation;
	String				clickUrl;
	FullScreenAdView	fullScreenAdView;
	/**
	 * Set only in loadAdWebView for types 1051, 2051, 1039 and 2039. onAdResultSized sends a show
	 * log through it after a success.
	 */
	S2sEventListener	showLogSender;
	public WebView		adWebView;
	/**
	 * Screen density. handle() sets it and showApiAd reads it again before it converts dp sizes.
	 */
	double				density;
	/**
	 * Ad size in screen pixels, computed in showApiAd and reused for the cc wrapper and the
	 * overlay. It stays 0 until showApiAd has run.
	 */
	double				widthPx;
	double				heightPx;
	Activity			activity;
	MyworkConfigInterface	configInterface;
	MyworkConfigCenter	configCenter;
	AdResponse				adResponse;
	private String		rationKey;
	private String		macId;
	String				screenOrientation;
	private String		appId;
	/**
	 * Created once by showSdkAd and dropped by clearCache. It requests the fallback rations taken
	 * from networkList.
	 */
	S2sAdCore		networkChain;
	/**
	 * Private copy of the response's network list. showSdkAd consumes it from the head, one ration
	 * per call.
	 */
	ArrayList			networkList;
	RelativeLayout		wrapperLayout;
	/**
	 * Captured in the constructor because parseS2sXml may overwrite the ration's nid and type.
	 * onAdResultSized reports these original values on failure.
	 */
	private String		rationNid	= "";
	int					rationType	= 0;
	private String		userAgent	= "";
	/**
	 * Stays -1 until loadAdWebView picks a creative. It is 0 for an ad URL or for HTML without the
	 * load marker, and 1 when the HTML contains the marker.
	 */
	int					jsAdState	= -1;
	int					adStatus	= 0;
	/**
	 * showApiAd resets it to true. While it is true, click() returns null and onAdResultSized
	 * appends this ration's type to the re-impression string.
	 */
	boolean				pendingClick = true;

	/**
	 * Scripts that loadJsHandshake injects one by one. The list must be assigned before that
	 * method runs, because it iterates the list directly.
	 */
	public List	javascriptList	= null;

	/**
	 * Arguments in order: second-level domain, third-level domain, the fixed "328", app id, ration
	 * type.
	 */
	private String requestUrlTemplate = "http://api2.%s%s/ad/%s/%s/%s";
	/**
	 * The last "%s%s" joins imtype and nids with no separator, so imtype 1 and nids "/x" give
	 * ".../1/x".
	 */
	private String reImUrlTemplate = "http://api2.%s%s/req/%s/%s/%s/%s%s";

	String				urlTemplate		= "%s://%s.%s.example";
	/**
	 * Makes sure toggleClickButton starts S2sClickTracker at most once per adapter.
	 */
	boolean				jsCountStarted	= false;
	/**
	 * buildPclkUrl appends this unformatted, so its five placeholders are left for the caller to
	 * fill.
	 */
	String				pclkUrlFormat	= "/pclk/%s/%s/%s/%s?cp=%s";
	/**
	 * -1 until a touch handler stores a position. toggleClickButton reports them as "x,y".
	 */
	float				touchX			= -1;
	float				touchY			= -1;
	boolean				hasLoaded		= false;
	/**
	 * Top-left corner of the core layout's global visible rect, read in handle() and sent as P36.
	 */
	private int bannerX				= 0;
	private int bannerY				= 0;

	/**
	 * Only stores the original nid and type. The activity, config and the rest are resolved later
	 * in handle().
	 */
	public MyworkS2sAdapter(MyworkConfigInterface mci, Ration ration) {
		super(mci, ration);
		this.rationNid = ration.nid;
		this.rationType = ration.type;
		L.d("AdNetwork SDK", "start MyworkS2sAdapter");
	}


	/**
	 * Reads two child values of the MogoADJson root from a pull-parser stream. A new holder is
	 * created at each root start tag, and a repeated key or value tag overwrites the earlier text.
	 * It returns null when there is no root or when any parse error occurs.
	 */
	private S2sKeyValue parsePnOptXml(InputStream is, String keyTag, String valueTag) {
		S2sKeyValue s2sKeyValue = null;
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Key and value tags that come before the root are ignored, because the holder
					// is still null then.
					if ("MogoADJson".equals(tagName)) {
						s2sKeyValue = new S2sKeyValue();
					} else if (keyTag.equals(tagName) && s2sKeyValue != null) {
						s2sKeyValue.setKey(parser.nextText());
					} else if (valueTag.equals(tagName) && s2sKeyValue != null) {
						s2sKeyValue.setValue(parser.nextText());
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			s2sKeyValue = null;
		}
		return s2sKeyValue;
	}

	/**
	 * Builds the re-impression URL from the response's sid. It returns null when there is no
	 * response or when formatting throws. It refreshes appId from the config first, which
	 * postS2sRequest's signature also reads.
	 */
	String buildReImUrl(int imtype, String nids) {
		String url = null;
		appId = configCenter.getAppid();
		if (adResponse != null) {
			String adsid = adResponse.getSid();
			try {
				url = String.format(reImUrlTemplate, MyworkRequestDomain.getSecondDomain(), pickThirdDomain(),
						"328", appId, adsid, imtype, nids);
			} catch (Exception e) {
				L.e("AdNetwork SDK", "getReImUrl err:" + e);
			}
		}
		return url;
	}
	/**
	 * Returns null for a null map or when JSON building throws. A single-entry network map never
	 * reaches this method (see parseS2sXml).
	 */
	private static String mapToJson(HashMap map) {
		String jsonStr = null;
		if (map != null) {
			try {
				jsonStr = new JSONObject(map).toString();
			} catch (Exception e) {}
		}
		return jsonStr;
	}

	/**
	 * Shows or hides a sliding "open" button over the ad. Nothing happens unless wrapperLayout
	 * exists, and only onAdResultWithFlag creates it, for successful cc ads. The first call builds
	 * the overlay, and every call flips its state.
	 */
	void toggleClickButton(int posX, int posY) {
		if (wrapperLayout != null) {
			if (overlayLayout == null || slideWebView == null) {
				overlayLayout = new RelativeLayout(activity);
				overlayLayout.setBackgroundColor(Color.parseColor("#80000000"));
				overlayLayout.setVisibility(View.GONE);
				slideWebView = new WebView(activity);
				slideWebView.setBackgroundColor(2);
				InputStream resourceAsStream;
				// A png size of 3 selects the 640 image, anything else the 320 one. Each tries the
				// classpath resource first and falls back to the app assets.
				if (configCenter.getPngSize() == 3) {
					resourceAsStream = getClass()
							.getResourceAsStream("/com/zalroro/mywork/assets/tow_click_open_webview_btn_640.gif");
					if (resourceAsStream == null) {
						resourceAsStream = MyworkUtilTool.getAssetStream(activity, "tow_click_open_webview_btn_640.gif");
					}
				} else {
					resourceAsStream = getClass()
							.getResourceAsStream("/com/zalroro/mywork/assets/tow_click_open_webview_btn_320.gif");
					if (resourceAsStream == null) {
						resourceAsStream = MyworkUtilTool.getAssetStream(activity, "tow_click_open_webview_btn_320.gif");
					}
				}
				byte[] imageBytes = null;
				try {
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					// Copies the stream one byte at a time into memory. A read failure is only
					// printed, which leaves imageBytes null.
					while (true) {
						int read = resourceAsStream.read();
						if (read == -1) {
							break;
						}
						outputStream.write(read);
					}
					outputStream.flush();
					imageBytes = outputStream.toByteArray();
					resourceAsStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Embeds the image as a base64 data URI drawn at 100x38 CSS pixels, the same dp
				// size as the button below.
				String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} </style><img width='100' height='38' src=\"data:image/jpeg;base64,"
						+ EtmobBase64.encodeToString(imageBytes, 0) + "\" />";
				slideWebView.loadDataWithBaseURL(null, html, "text/html", null, null);
				slideWebView.setFocusable(true);
				slideWebView.setOnTouchListener(new S2sCloseTouchListener(this, posX, posY));
				RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams((int) widthPx, (int) heightPx);
				overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				wrapperLayout.addView(overlayLayout, overlayParams);
				// The button is 100x38 dp converted to pixels, vertically centred, right-aligned,
				// with a 10 px right margin.
				int buttonWidth = MyworkScreenCalc.convertToScreenPixels(100, density);
				int buttonHeight = MyworkScreenCalc.convertToScreenPixels(38, density);
				RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
				buttonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				buttonParams.setMargins(0, 0, 10, 0);
				overlayLayout.addView(slideWebView, buttonParams);
			}
			// The slide distance is 30 dp in pixels plus the button width, so the button moves
			// fully past the right edge. Both animations are built once and cached, so the width
			// is read only at first use.
			if (overlayLayout.getVisibility() == View.VISIBLE) {
				if (slideOutAnimation == null) {
					slideOutAnimation = new TranslateAnimation(0.0F,
							MyworkScreenCalc.convertToScreenPixels(30, density) + slideWebView.getWidth(), 0.0F, 0.0F);
					slideOutAnimation.setDuration(200L);
					slideOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
					slideOutAnimation.setAnimationListener(new S2sAnimationListener(this));
				}
				slideWebView.startAnimation(slideOutAnimation);
			} else {
				// Before showing, records the touch position with the "2" tag and hides the host's
				// close button.
				if (adWebView instanceof AdWebView) {
					((AdWebView) adWebView).tracker
							.trackClickPosition(touchX + "," + touchY, adResponse.getSid(), "" + adResponse.getType(), "2");
				}
				configInterface.setCloseButtonVisibility(View.GONE);
				overlayLayout.setVisibility(View.VISIBLE);
				if (slideInAnimation == null) {
					slideInAnimation = new TranslateAnimation(MyworkScreenCalc.convertToScreenPixels(30, density)
							+ slideWebView.getWidth(), 0.0F, 0.0F, 0.0F);
					slideInAnimation.setDuration(200L);
					slideInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
				}
				slideWebView.startAnimation(slideInAnimation);
			}
			// The click tracker starts only while JS counting is off, and the flag is set even if
			// starting it throws.
			if (!jsCountStarted && !configCenter.getIsJsCount()) {
				try {
					new S2sClickTracker(this, posX, posY).start();
				} catch (Exception e) {}
				jsCountStarted = true;
			}
		}
	}

	/**
	 * Sends the P-coded device and ad form as a UTF-8 POST, using TIMEOUT_TIME for both the
	 * connection and the socket timeout. It returns the body on HTTP 200, and null on any other
	 * status or exception. The Signature header reads this.appId, which only getRequestUrl and
	 * buildReImUrl assign, so one of them must run first.
	 */
	final String postS2sRequest(String url) {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("AuthKey", "your_auth_key");
		String responseStr = null;
		rationKey = this.getRation().key;
		String p05 = GetUserInfo.getApplicationName(activity);
		String p11 = this.userAgent;
		macId = GetUserInfo.getIDByMAC(activity);
		String p13 = GetUserInfo.getImei(activity);
		String p14 = GetUserInfo.getImsi(activity);
		String p16 = GetUserInfo.getS2sNetworkType(this.activity);
		L.d("AdNetwork SDK", "s2s p16:" + p16);
		// Takes the first five characters of the IMSI for P17.
		String p17 = GetUserInfo.getImsi(this.activity).substring(0, 5);
		String p18 = urlEncode(Build.MODEL);
		String p19 = "Android_" + android.os.Build.VERSION.RELEASE;
		String p20 = "";
		String p21 = "";
		// Element 1 of the returned pair goes to P20 and element 0 to P21.
		int[] widthAndHeight = MyworkScreenCalc.getWidthAndHeight(this.activity);
		if (widthAndHeight.length > 1) {
			p20 = widthAndHeight[1] + "";
			p21 = widthAndHeight[0] + "";
		}
		L.i("AdNetwork SDK", "p19---->:" + p19);

		String p22 = "";
		// The config keeps the pair as "a,b", and P22 sends it reversed. For example "30.1,120.2"
		// becomes "120.2,30.1", and a value without a comma leaves P22 empty.
		String ll = this.configCenter.getLatitudeAndlongitude();
		if (!TextUtils.isEmpty(ll)) {
			String[] llarr = ll.split(",");
			if (llarr.length > 1) {
				p22 = llarr[1] + "," + llarr[0];
			}
		}
		L.i("AdNetwork SDK", "p22---->ll:" + ll + "p22:" + p22);
		// P23 is "0" in test mode and "1" otherwise.
		String p23 = getRation().testmodel ? "0" : "1";
		String p24 =  GetUserInfo.getLanguage();
		L.d("AdNetwork SDK", "s2s p24:" + p24);
		String p25 = GetUserInfo.getAndroidId(activity);
		String p26 = urlEncode(Build.MANUFACTURER);
		String p27 = GetUserInfo.IsCanUseSdCard() ? "1" : "0";
		String p28 = GetUserInfo.getLac(activity);
		String p29 = GetUserInfo.getCell(activity);
		String p30 = density + "";
		String p31 = GetUserInfo.getPackageName(activity);
		// "2" for a horizontal screen, "1" otherwise. It is kept in a field as well as sent as
		// P32.
		this.screenOrientation = MyworkScreenCalc.getScreenIsHorizontal(activity) ? "2" : "1";
		String p33 = "2";
		// P33 is "2" for banners and "32" for splash requests. Only splash requests add P38.
		if (this.configCenter.getAdType() == 32) {
			p33 = "32";
		}
		String p35 = MyworkUtil.apiVersion;
		String p37 = GetUserInfo.isTabletDevice(this.activity) ? "2" : "1";
		L.d("AdNetwork SDK", "s2s P37:" + p37 + ",P30:" + p30);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("P01", rationKey));
		// The requested size (P02, P03) and P04 are fixed values, whatever size the ad actually
		// comes back with.
		params.add(new BasicNameValuePair("P02", "320"));
		params.add(new BasicNameValuePair("P03", "50"));
		params.add(new BasicNameValuePair("P04", "2"));
		params.add(new BasicNameValuePair("P05", p05));
		params.add(new BasicNameValuePair("P11", p11));
		params.add(new BasicNameValuePair("P12", macId));
		params.add(new BasicNameValuePair("P13", p13));
		params.add(new BasicNameValuePair("P14", p14));
		params.add(new BasicNameValuePair("P16", p16));
		params.add(new BasicNameValuePair("P17", p17));
		params.add(new BasicNameValuePair("P18", p18));
		// p19 always starts with "Android_", so these three checks never skip P19, P20 or P21.
		if (!TextUtils.isEmpty(p19)) {
			params.add(new BasicNameValuePair("P19", p19));
		}
		if (!TextUtils.isEmpty(p19)) {
			params.add(new BasicNameValuePair("P20", p20));
		}
		if (!TextUtils.isEmpty(p19)) {
			params.add(new BasicNameValuePair("P21", p21));
		}
		params.add(new BasicNameValuePair("P22", p22));
		params.add(new BasicNameValuePair("P23", p23));
		params.add(new BasicNameValuePair("P24", p24));
		params.add(new BasicNameValuePair("P25", p25));
		params.add(new BasicNameValuePair("P26", p26));
		params.add(new BasicNameValuePair("P27", p27));
		params.add(new BasicNameValuePair("P28", p28));
		params.add(new BasicNameValuePair("P29", p29));
		params.add(new BasicNameValuePair("P30", p30));
		params.add(new BasicNameValuePair("P31", p31));
		params.add(new BasicNameValuePair("P32", screenOrientation));
		params.add(new BasicNameValuePair("P33", p33));
		params.add(new BasicNameValuePair("P35", p35));
		params.add(new BasicNameValuePair("P36", bannerX + "," + bannerY));
		params.add(new BasicNameValuePair("P37", p37));
		if (this.configCenter.getAdType() == 32) {
			params.add(new BasicNameValuePair("P38", configCenter.getAdps() + ""));
		}

		// MD5 of "328", the app id, the ration type, the ration key and the MAC id concatenated in
		// that order, matching the fields sent as P01 and P12.
		httpPost.setHeader("Signature", MD5.MD5Encode("328" + this.appId + this.getRation().type + rationKey + macId));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				responseStr = EntityUtils.toString(httpResponse.getEntity());
			} else {
				L.e("AdNetwork SDK", "S2S StatusCode :" + statusCode);
			}
		} catch (Exception e) {
			L.e("AdNetwork SDK", "httpRequesGetHtml err:" + e);
		}
		return responseStr;
	}

	/**
	 * Starts the request timer, resets pendingClick, works out the pixel size from the response's
	 * "width,height", and posts S2sDelayedTask to the host handler. If there is no handler,
	 * nothing is posted.
	 */
	final void showApiAd() {
		L.i("AdNetwork SDK", "s2sShowApiAd");
		this.startTimer();
		pendingClick = true;
		int width = 320;
		int height = 50;
		if (!TextUtils.isEmpty(adResponse.getWh())) {

			String[] wh = adResponse.getWh().split(",");
			// A value with one part keeps 320x50, and "300,250" gives 300x250. Non-numeric parts
			// fall back to 320x50.
			if (wh.length > 1) {
				try {
					width = Integer.parseInt(wh[0]);
					height = Integer.parseInt(wh[1]);
				} catch (Exception e) {
					width = 320;
					height = 50;
				}

			}
		}
		density = MyworkScreenCalc.getDensity(activity);
		widthPx = MyworkScreenCalc.convertToScreenPixels(width, density);
		heightPx = MyworkScreenCalc.convertToScreenPixels(height, density);
		if (configInterface != null) {
			Handler handler = configInterface.getHandler();
			if (handler != null) {
				handler.post(new S2sDelayedTask(this));
			}
		}
	}

	/**
	 * Reports the click to the AdWebView tracker and then opens the URL the way the response's
	 * la_type asks. Type 0 opens the in-app browser, type 1 sends a scheme-based system intent,
	 * and any other type is only logged.
	 */
	void openClickUrl(String url) {
		if (adWebView != null && adWebView instanceof AdWebView) {
			((AdWebView) adWebView).tracker.trackClick(url, adResponse.getSid(), "" + adResponse.getType());
		}
		if (adResponse != null && activity != null) {
			if (adResponse.getLa_type() == 0) {
				L.d("AdNetwork SDK", "s2s La_type : 0");
				if (adWebView != null && adWebView instanceof AdWebView) {
					((AdWebView) adWebView).tracker.setClickType(1);
				}
				SendClickSingleton.init();
				JsSingleton.getInstance();
				// The adapter is registered in both shared maps under its toString() key, and the
				// browser gets that key as "sendClickSingleton" so it can call back. In this path
				// the click is counted later through onPageComplete.
				String adapterKey = toString();
				try {
					SendClickSingleton.getAdapters().put(adapterKey, this);
					JsSingleton.getSharedMap().put(adapterKey, this);
					Intent intent = new Intent(activity, MyworkWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link", url);
					bundle.putString("sendClickSingleton", adapterKey);
					intent.putExtra("mogo_title", adResponse.getTitle());
					// The four download fields are passed only when at least one of them is
					// non-empty.
					if (!TextUtils.isEmpty(adResponse.getDurl()) || !TextUtils.isEmpty(adResponse.getIurl())
							|| !TextUtils.isEmpty(adResponse.getRurl()) || !TextUtils.isEmpty(adResponse.getPkg())) {
						bundle.putString("durl", adResponse.getDurl());
						bundle.putString("iurl", adResponse.getIurl());
						bundle.putString("rurl", adResponse.getRurl());
						bundle.putString("pkg", adResponse.getPkg());
					}
					bundle.putInt("promptInstall", adResponse.getPromptInstall());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} catch (Exception e) {
					// If the browser activity cannot start, the map entries are removed, the URL
					// goes to a plain VIEW intent, and the click is counted right away.
					try {
						SendClickSingleton.getAdapters().remove(adapterKey);
						JsSingleton.getSharedMap().remove(adapterKey);
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(url));
						activity.startActivity(intent);
						sendClickCount();
					} catch (Exception e1) {
						L.e("AdNetwork SDK", "s2s startActivity err:" + e1);
					}
				}
			} else if (adResponse.getLa_type() == 1) {
				L.d("AdNetwork SDK", "s2s La_type : 1");
				if (adWebView != null && adWebView instanceof AdWebView) {
					((AdWebView) adWebView).tracker.setClickType(2);
				}
				Uri uri = Uri.parse(url);
				// Matching is by prefix. "sms" matches both sms: and smsto:, and https links fall
				// to the final plain VIEW branch.
				if (url.startsWith("tel:")) {
					try {
						Intent intent = new Intent("android.intent.action.DIAL", uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					} catch (Exception e) {
						L.e("AdNetwork SDK", "s2s Can't call:" + e);
					}
				} else if (url.startsWith("mailto:")) {
					try {
						Intent intent = new Intent("android.intent.action.SENDTO", uri);
						activity.startActivity(intent);
					} catch (Exception e) {
						L.e("AdNetwork SDK", "s2s Can't mailto:" + e);
					}
				} else if (url.startsWith("sms")) {
					try {
						Intent intent = new Intent("android.intent.action.SENDTO", uri);
						activity.startActivity(intent);
					} catch (Exception e) {
						L.e("AdNetwork SDK", "s2s Can't sms:" + e);
					}
				} else if (url.startsWith("http:")) {
					// http links ending in .mp3 or .mp4 (in any case) get an audio or video MIME
					// type so a media player is chosen.
					if (url.toLowerCase().endsWith(".mp3")) {
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.setDataAndType(uri, "audio/*");
							activity.startActivity(intent);
						} catch (Exception e) {
							L.e("AdNetwork SDK", "s2s startActivity err(mp3):" + e);
						}
					} else if (url.toLowerCase().endsWith(".mp4")) {
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.setDataAndType(uri, "video/*");
							activity.startActivity(intent);
						} catch (Exception e) {
							L.e("AdNetwork SDK", "s2s startActivity err(mp4):" + e);
						}
					} else {
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.setData(uri);
							activity.startActivity(intent);
						} catch (Exception e) {
							L.e("AdNetwork SDK", "s2s startActivity err:" + e);
						}
					}
				} else {
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(uri);
						activity.startActivity(intent);
					} catch (Exception e) {
						L.e("AdNetwork SDK", "s2s startActivity err:" + e);
					}
				}
				// Counted after the branch even when startActivity failed.
				sendClickCount();
			} else {
				L.e("AdNetwork SDK", "s2s nonsupport La_type : " + adResponse.getLa_type());
			}
		}
	}

	/**
	 * Produces ".../ad/328/<appId>/<type>", or null when formatting throws. Like buildReImUrl, it
	 * refreshes appId first.
	 */
	final String getRequestUrl() {
		appId = configCenter.getAppid();
		String url = null;
		String type = getRation().type + "";
		try {
			url = String.format(requestUrlTemplate, MyworkRequestDomain.getSecondDomain(), pickThirdDomain(), "328", appId, type);
		} catch (Exception e) {
			L.e("AdNetwork SDK", "getRequestUtl err:" + e);
		}
		return url;
	}
	/**
	 * Form-encodes with UTF-8. It returns the input unchanged only if the charset is not
	 * supported.
	 */
	private static String urlEncode(String str) {
		try {
			return URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
	/**
	 * Picks a random third-level domain once per ration and caches it on the ration and in
	 * RIBAdcount. Any failure, such as an empty list making the modulo divide by zero, caches
	 * "com" instead.
	 */
	private String pickThirdDomain() {
		try {
			if (getRation().thirdDomain == null || getRation().thirdDomain.equals("")) {
				Random random = new Random();
				ArrayList<String> thirdDomain = MyworkRequestDomain.getThirdDomains();
				int hosID = Math.abs(random.nextInt()) % thirdDomain.size();
				getRation().thirdDomain = thirdDomain.get(hosID);
				RIBAdcount.setThirdDomain(getRation().thirdDomain);
				return getRation().thirdDomain;
			} else {
				return getRation().thirdDomain;
			}
		} catch (Exception e) {
			getRation().thirdDomain = "com";
			RIBAdcount.setThirdDomain(getRation().thirdDomain);
			return getRation().thirdDomain;
		}
	}

	/**
	 * Counts the click through the core only while JS counting is off, and only if the weakly held
	 * core still exists.
	 */
	final void sendClickCount() {
		L.e("AdNetwork SDK", "s2s sendClickCount  " + configCenter.getIsJsCount());
		if (!configCenter.getIsJsCount()) {
			try {
				MyworkCore adidasmegeCore = adidasmegeCoreReference.get();
				if (adidasmegeCore != null) {
					adidasmegeCore.countClick(getRation());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A missing response reports failure. For rm ads it first tries an MRAID view, and falls back
	 * to a plain AdWebView when no "mraid.js" reference is found.
	 */
	void loadAdWebView() {
		if (activity != null) {
			if (adResponse == null) {
				onAdResultWithFlag(false, null, false);
			} else {
				if (adResponse.getRm() == 1) {
					adWebView = new MyworkRMWebView(activity, new S2sRmViewListener(this), true);
					adWebView.setOnTouchListener(new S2sClickListener(this));
					boolean rmLoaded;
					// the "mraid.js" reference is swapped for the bridge and mraid scripts
					if (!TextUtils.isEmpty(adResponse.getAd_url())) {
						String rmHtml = adResponse.getRmHtml();
						// indexOf must be greater than 0, so a reference at the very start of the
						// page is not replaced. As an example, the quoted "mraid.js" becomes a
						// quoted bridge-script URL, then "</script><script type=...src=", then the
						// quoted mraid-script URL, which turns one script tag into two.
						if (rmHtml.indexOf("mraid.js") > 0) {
							rmHtml = rmHtml.replace("\"mraid.js\"",
									String.format(urlTemplate, "\"http", "my", "adnetwork")
									+ "/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script><script type=\"application/javascript\" src=\""
									+ String.format(urlTemplate, "http", "my", "adnetwork")
									+ "/SDK/IOS/rm/mogoRM/android_mraid.js\"");
							rmLoaded = true;
						} else {
							rmLoaded = false;
						}
						L.d("AdNetwork SDK", ">>rmHtml>>" + rmHtml);
						if (rmLoaded) {
							// The URL path loads the HTML that parseS2sXml already fetched, using
							// the ad URL as the base.
							adWebView.loadDataWithBaseURL(adResponse.getAd_url(), rmHtml, "text/html", "UTF-8", null);
						}
					} else if (!TextUtils.isEmpty(adResponse.getAd_html())) {
						String adHtml = adResponse.getAd_html();
						if (adHtml.indexOf("mraid.js") > 0) {
							adHtml = adHtml.replace("\"mraid.js\"",
									String.format(urlTemplate, "\"http", "my", "adnetwork")
									+ "/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script><script type=\"application/javascript\" src=\""
									+ String.format(urlTemplate, "http", "my", "adnetwork")
									+ "/SDK/IOS/rm/mogoRM/android_mraid.js\"");
							rmLoaded = true;
						} else {
							rmLoaded = false;
						}
						L.d("AdNetwork SDK", ">>rmHtml>>" + adHtml);
						if (rmLoaded) {
							adWebView.loadDataWithBaseURL(null, adHtml, "text/html", "UTF-8", null);
						}
					} else {
						rmLoaded = false;
					}
					// A loaded MRAID page gets a 10-second timer and skips the plain web view
					// setup entirely.
					if (rmLoaded) {
						startTimer(10000);
						return;
					}
				}
				adWebView = new AdWebView(activity, configCenter.getIsJsCount());
				// the client reports every creative's load (S2sWebViewClient keeps the SDK-event ones' links to their bridge)
				adWebView.setWebViewClient(new S2sWebViewClient(this));
				if (adResponse.getType() == 1051 || adResponse.getType() == 2051 || adResponse.getType() == 1039
						|| adResponse.getType() == 2039) {
					showLogSender = new S2sEventListener(this, activity, adWebView);
				}
				adWebView.getSettings().setJavaScriptEnabled(true);
				adWebView.getSettings().setDefaultTextEncodingName("UTF-8");
				adWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				// On Honeycomb and later, the software layer type is set through reflection, and
				// failures are ignored. Both branches make the background transparent.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					try {
						adWebView.getClass().getMethod("setLayerType", int.class, Paint.class)
								.invoke(adWebView, View.class.getField("LAYER_TYPE_SOFTWARE").getInt(View.class), null);
					} catch (Exception e) {}
					adWebView.setBackgroundColor(Color.TRANSPARENT);
				} else {
					adWebView.setBackgroundColor(Color.TRANSPARENT);
				}
				// An ad URL wins over inline HTML when both are present.
				if (!TextUtils.isEmpty(adResponse.getAd_url())) {
					jsAdState = 0;
					adWebView.loadUrl(adResponse.getAd_url());
				} else if (!TextUtils.isEmpty(adResponse.getAd_html())) {
					String adHtml = adResponse.getAd_html();
					// marker that the ad html loads the counting script itself
					String loadAction = String.format(urlTemplate, "adidasmege", "www", "adidasmege") + "?action=load";
					jsAdState = adHtml.indexOf(loadAction) == -1 ? 0 : 1;
					L.d("AdNetwork SDK", "s2s adidasmegeJs : " + jsAdState);
					adWebView.loadDataWithBaseURL(null, adResponse.getAd_html(), "text/html", "UTF-8", null);
				} else {
					// Even after reporting failure here, the touch listener below is still
					// attached.
					L.e("AdNetwork SDK", "s2s Ad_url and Ad_html is null");
					onAdResult(false, null);
				}
				adWebView.setOnTouchListener(new S2sTouchListener(this));
			}
		}
	}

	/**
	 * nextDouble() times the list size gives an index from 0 up to size-1. The second and third
	 * domains are joined directly, and the pclk format is appended with its placeholders unfilled.
	 */
	String buildPclkUrl() {
		int index = (int) (new Random().nextDouble() * MyworkRequestDomain.getThirdDomains().size());
		return "http://imp." + MyworkRequestDomain.getSecondDomain()
				+ (String) MyworkRequestDomain.getThirdDomains().get(index) + pclkUrlFormat;
	}

	/**
	 * Repeated calls walk the fallback list. The first call clones the network list and creates
	 * the chain, each later call requests the next ration, and once the list is empty (or there
	 * are no networks at all) it falls back to showApiAd.
	 */
	void showSdkAd() {
		L.i("AdNetwork SDK", "s2sShowSdkAd");
		if (adResponse != null) {
			ArrayList networks = adResponse.getNetworks();
			if (networks == null) {
				showApiAd();
			} else {
				if (networkList == null) {
					networkList = (ArrayList) networks.clone();
				}
				if (networkChain == null) {
					networkChain = new S2sAdCore(this, (MyworkLayout) configInterface);
				}
				if (networkList != null) {
					if (networkList.size() <= 0) {
						showApiAd();
					} else {
						networkChain.buildAndRequestAdapter((Ration) networkList.remove(0));
					}
				}
			}
		} else {
			onAdResultWithFlag(false, null, false);
		}
	}

	/**
	 * Downloads the image, decodes it, and writes it as PNG to the app data directory under a name
	 * derived from cacheKey. It returns null on any failure.
	 */
	public final Bitmap loadSplashImage(String imgurl,String cacheKey){
		
		SharedPreferences pf=activity.getSharedPreferences(this.configCenter.getAppid()+"MOGO"+this.rationType,
				Context.MODE_PRIVATE);
		Bitmap bitmap=null;
		int imgState = 0;
		// Undecodable data makes decodeStream return null, and the compress call then throws into
		// the catch, so it counts as a failed download.
		try {	
			URL imageUrl=new URL(imgurl);
			HttpURLConnection conn=(HttpURLConnection) imageUrl.openConnection();
			InputStream is=conn.getInputStream();
			bitmap=BitmapFactory.decodeStream(is);
			String filenameHash=MyworkUtilTool.getFileName(cacheKey);
			String pathname=activity.getApplicationInfo().dataDir + "/" +filenameHash;
			FileOutputStream fos=new FileOutputStream(pathname);
		
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			is.close();
			conn.disconnect();
			L.i("AdNetwork SDK", "splashAD load img ok");
		} catch (Exception e) {
			L.e("AdNetwork SDK", "splashAD network resource failed");
			imgState = 1;
			e.printStackTrace();
			return null;
		} finally{
			// Runs in finally, so "imgstate" is written as 0 after success and 1 after failure, in
			// preferences named from the app id, "MOGO" and the ration type.
			pf.edit().putInt("imgstate", imgState).commit();
		}
		
		return bitmap;
	}
	/**
	 * First reads pn and opt. When package pn is installed, opt 0 replaces the whole ad with the
	 * ad2 section, and opt 1 switches reading to ad_url2 and ad_html2. It returns null when the
	 * needed alternative is missing.
	 */
	public final AdResponse parseS2sXml(String xml) throws IOException, XmlPullParserException {
		L.v("AdNetwork SDK", "s2s parseS2sXml:" + xml);
		String pn = "";
		String opt = "";
		boolean ishtml = false;
		int urltype = -1;
		S2sKeyValue s2sKeyValue = parsePnOptXml(new ByteArrayInputStream(xml.getBytes()), "pn", "opt");
		if (s2sKeyValue != null) {
			pn = s2sKeyValue.getKey();
			opt = s2sKeyValue.getValue();
		}
		L.e("AdNetwork SDK", "pn == " + pn + " opt == " + opt);
		if (!TextUtils.isEmpty(pn) && !TextUtils.isEmpty(opt)) {
			if (RepeatCheck.isAppInstalled(activity, pn)) {
				switch (Integer.parseInt(opt)) {
				case 0:
					if (xml.indexOf("<ad2>") != -1) {
						String[] split = xml.split("<ad2>");
						String html = split[1].split("</ad2>")[0];
						// Rebuilds a full document from the ad2 contents with status 1, so the
						// main parse below sees only the alternative ad.
						xml = "<?xml version=\"1.0\"?><MogoADJson xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><status>1</status>"
								+ html + "</MogoADJson>";
						L.d("AdNetwork SDK", "Remove duplicate  : " + xml);
					} else {
						L.e("AdNetwork SDK", "Remove duplicate : ad2 does not exist");
						return null;
					}
					break;
				case 1:
					if (xml.indexOf("<ad_url2>") != -1 && xml.indexOf("<ad_html2>") != -1) {
						ishtml = true;
						L.d("AdNetwork SDK", "Download extensions : ad_url2 and ad_html2 is exist ");
					} else if (xml.indexOf("<ad_url2>") != -1) {
						ishtml = true;
						L.d("AdNetwork SDK", "Download extensions : ad_url2 is exist ");
					} else if (xml.indexOf("<ad_html2>") != -1) {
						ishtml = true;
						L.d("AdNetwork SDK", "Download extensions : ad_html2 is exist ");
					} else {
						L.e("AdNetwork SDK", "Download extensions : ad_url2 and ad_html2 not exist");
						return null;
					}
					break;
				}
			} else {
				L.e("AdNetwork SDK", "未安装");
			}
		}
		// Removes the ad2 body so its tags are not read as the main ad. For example
		// "<ad2><x>1</x></ad2>" first loses "<x>1</x>", then the empty pair is removed. After an
		// opt 0 rewrite there is no ad2 left to strip.
		if (xml.indexOf("<ad2>") != -1) {
			String[] split = xml.split("<ad2>");
			String html = split[1].split("</ad2>")[0];
			xml = xml.replace(html, "");
			xml = xml.replace("<ad2></ad2>", "");
		}
		XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
		pullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
		L.i("AdNetwork SDK", "PullParseXML start");
		int eventType = pullParser.getEventType();
		AdResponse aar = null;
		
		HashMap<String,String> networksMap = null;
		Ration ration = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {

			String tagName = pullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// Fields are read only after the root start tag has created aar. A type tag also
				// overwrites the ration's type.
				if ("MogoADJson".equals(tagName)) {
					aar = new AdResponse();
				} else if ("pit".equals(tagName) && aar != null) {
					aar.setPromptInstall(Integer.parseInt(pullParser.nextText()));
				} else if ("status".equals(tagName) && aar != null) {

					aar.setStatus(Integer.parseInt(pullParser.nextText()));
				} else if ("cc".equals(tagName) && aar != null) {
					aar.setCc(true);

					aar.setCc(pullParser.nextText());
				} else if ("ad_url".equals(tagName) && aar != null && !ishtml) {
					aar.setAd_url(pullParser.nextText());
				} else if ("ad_html".equals(tagName) && aar != null && !ishtml) {
					aar.setAd_html(pullParser.nextText());
				} else if ("ad_url2".equals(tagName) && aar != null && ishtml) {
					aar.setAd_url(pullParser.nextText());
				} else if ("ad_html2".equals(tagName) && aar != null && ishtml) {
					aar.setAd_html(pullParser.nextText());
				} else if ("la_type".equals(tagName) && aar != null) {
					aar.setLa_type(Integer.parseInt(pullParser.nextText()));
				} else if ("type".equals(tagName) && aar != null) {
					aar.setType(Integer.parseInt(pullParser.nextText()));
					getRation().type = aar.getType();
				} else if ("wh".equals(tagName) && aar != null) {
					aar.setWh(pullParser.nextText());
				} else if ("rm".equals(tagName) && aar != null) {
					aar.setRm(Integer.parseInt(pullParser.nextText()));
				} else if ("sid".equals(tagName) && aar != null) {
					aar.setSid(pullParser.nextText());
				} else if ("adid".equals(tagName) && aar != null) {
					aar.setAdid(pullParser.nextText());
				} else if ("imp_url".equals(tagName) && aar != null) {
					// These four tags only set a mode, and each later url tag is then stored by
					// that mode. Impression, click and JS URLs are appended to lists, and the
					// splash image keeps the last URL.
					urltype = 0;
				} else if ("clk_url".equals(tagName) && aar != null) {
					urltype = 1;
				} else if ("ad_splash".equals(tagName) && aar != null) {
					urltype=2;
				} else if ("jsurl".equals(tagName) && aar != null) {
					urltype=3;
				} else if ("durl".equals(tagName) && aar != null) {
					aar.setDurl(pullParser.nextText());
				} else if ("iurl".equals(tagName) && aar != null) {
					aar.setIurl(pullParser.nextText());
				} else if ("rurl".equals(tagName) && aar != null) {
					aar.setRurl(pullParser.nextText());
				} else if ("pkg".equals(tagName) && aar != null) {
					aar.setPkg(pullParser.nextText());
				} else if ("name".equals(tagName) && aar != null) {
					aar.setTitle(pullParser.nextText());
				} else if ("dr".equals(tagName) && aar != null) {
					aar.setDr(pullParser.nextText());
				} else if ("adt".equals(tagName) && aar != null) {
					aar.setAdt(pullParser.nextText());
				} else if ("ade".equals(tagName) && aar != null) {
					aar.setAde(pullParser.nextText());
				} else if ("link".equals(tagName) && aar != null) {
					aar.setLink(pullParser.nextText());
				} else if ("url".equals(tagName) && aar != null) {
					switch (urltype) {
					case 0:
						if (aar.getImp_url() == null) {
							ArrayList<String> list = new ArrayList<String>();
							list.add(pullParser.nextText());
							aar.setImp_url(list);
						} else {
							aar.getImp_url().add(pullParser.nextText());
						}
						break;
					case 1:
						if (aar.getClk_url() == null) {
							ArrayList<String> list = new ArrayList<String>();
							list.add(pullParser.nextText());
							aar.setClk_url(list);
						} else {
							aar.getClk_url().add(pullParser.nextText());
						}
						break;
					case 2:
						aar.setImgUrl(pullParser.nextText());
						break;
					case 3:
						if (aar.getMogo_adjs_url() == null) {
							ArrayList<String> list = new ArrayList<String>();
							list.add(pullParser.nextText());
							aar.setMogo_adjs_url(list);
						} else {
							aar.getMogo_adjs_url().add(pullParser.nextText());
						}
						break;
					default:
						break;
					}
				} else if ("ssid".equals(tagName) && aar != null) {
					aar.setSsid(pullParser.nextText());
				} else if ("networks".equals(tagName) && aar != null) {
					aar.setNetworks(new ArrayList<Ration>());
				}

				else if ("nw".equals(tagName) && aar != null) {
					ration = new Ration();
					// The first attribute minus 2000 is the sub-network type. For example "2010"
					// gives type 10.
					ration.type = Integer.parseInt(pullParser.getAttributeValue(0)) - 2000;
					networksMap = new HashMap<String,String>();
				} else {
					// Inside an nw element, every other child's text is collected by tag name.
					// Outside one, the map is null, so unknown tags are ignored.
					if (networksMap != null && aar != null)
						networksMap.put(tagName, pullParser.nextText());
				}
				break;
			// nextText leaves the parser on each child's end tag, which next() then skips, so for
			// text-only children the first end tag seen is the nw close. One entry becomes the key
			// itself, for example <k>abc</k> gives "abc". Several entries become JSON, for example
			// {"a":"1","b":"2"}. Rations with an empty key are dropped.
			case XmlPullParser.END_TAG:
				if (networksMap != null) {
					String key = "";
					if (networksMap.size() > 1) {
						key = mapToJson(networksMap);
					} else {
						Iterator<String> it = networksMap.keySet().iterator();
						if (it.hasNext()) {
							key = networksMap.get(it.next());
						}
					}
					if (!TextUtils.isEmpty(key) && ration != null) {
						ration.key = key;
						ArrayList<Ration> networks = aar.getNetworks();
						if (networks != null) {
							networks.add(ration);
						}
					}
					networksMap.clear();
					networksMap = null;
				}
				break;
			}
			eventType = pullParser.next();
		}
		L.i("AdNetwork SDK", "PullParseXML end");
		// For rm ads with a URL, the HTML is fetched here synchronously, so this method performs
		// network I/O and belongs off the UI thread. A null aar (no root element) also ends up in
		// this catch.
		try {
			if (aar.getRm() == 1) {
				if (!TextUtils.isEmpty(aar.getAd_url())) {
					MyworkNetWorkHelper mWebManager = new MyworkNetWorkHelper();
					String rmHtml = mWebManager.getContentByGetType(aar.getAd_url());
					aar.setRmHtml(rmHtml);
					L.e("AdNetwork SDK", "adurl to rehtml");
				}
			}
		} catch (Exception e) {
			L.e("AdNetwork SDK", "adurl to rehtml err:" + e);
		}
		if (aar != null) {
			try {
				// For types 1027 and 2027, the ad id replaces the ration's nid.
				if (!TextUtils.isEmpty(aar.getAdid()) && (aar.getType() == 1027 || aar.getType() == 2027)) {
					getRation().nid = aar.getAdid();
				}
				// Splash requests (type 32) skip handing the counting lists and ids to RIBAdcount.
				if(RIBAdcount != null && this.configCenter.getAdType() != 32){
					if (aar.getClk_url() != null) {

						RIBAdcount.setClickList(aar.getClk_url());
					}
					if (aar.getImp_url() != null) {

						RIBAdcount.setImpList(aar.getImp_url());
					}
					RIBAdcount.setS2sSid(aar.getSid());
					RIBAdcount.setS2sKey(getRation().key);
					RIBAdcount.setS2sType(getRation().type + "");
				}
			} catch (Exception e) {
				L.e("AdNetwork SDK", "s2sEntity adid e:" + e);
			}
		}
		return aar;
	}
	/**
	 * Injects each stored script and then the handshake script into the ad view. It only logs when
	 * no view exists.
	 */
	public final void loadJsHandshake() {
		if (this.adWebView != null) {
			for (int i = 0; i < javascriptList.size(); i++) {
				String javascript = "javascript:" + javascriptList.get(i);
				this.adWebView.loadUrl(javascript);
			}
			// Event list "24,25" when orientation is supported, otherwise "25".
			String event = MyworkUtil.isOrientationSupported(activity) ? "24,25" : "25";
			JSONArray impUrlJsonArray = new JSONArray();
			if (adResponse != null && adResponse.getImp_url() != null && adResponse.getImp_url().size() > 0) {
				ArrayList<String> imp_url = adResponse.getImp_url();
				for (int i = 0; i < imp_url.size(); i++) {
					impUrlJsonArray.put(imp_url.get(i));
				}
			}
			JSONArray clkUrlJsonArray = new JSONArray();
			if (adResponse != null && adResponse.getClk_url() != null && adResponse.getClk_url().size() > 0) {
				ArrayList<String> clk_url = adResponse.getClk_url();
				for (int i = 0; i < clk_url.size(); i++) {
					clkUrlJsonArray.put(clk_url.get(i));
				}
			}
			String width = "";
			String height = "";
			if (this.adResponse != null) {
				// A null or malformed size falls back to "320" and "50" through either branch.
				try {
					String[] wh = this.adResponse.getWh().split(",");
					if (wh.length > 1) {
						width = wh[0];
						height = wh[1];
					} else {
						width = "320";
						height = "50";
					}
				} catch (Exception e) {
					width = "320";
					height = "50";
				}
			}
			// This ration's "nid|type" is added to RIBAdcount's map only long enough to serialise
			// startnids. A key that was already present before this call is removed afterwards as
			// well, and when the getter returns null a throwaway map is used.
			HashMap<String, String> nididstart = RIBAdcount.getNidAndType();
			if (nididstart == null) {
				nididstart = new HashMap<String, String>();
			}
			nididstart.put(this.getRation().nid + "|" + this.getRation().type, this.getRation().nid + "|" + this.getRation().type);
			String startnids = MyworkUtil.mapToString(nididstart);
			nididstart.remove(this.getRation().nid + "|" + getRation().type);
			// Only the two domains are filled in, and the {0} to {3} slots are left for the script
			// to substitute.
			String clkurl  = String.format("http://api2.%s%s/clk/{0}/{1}/{2}/{3}", MyworkRequestDomain.getSecondDomain(),
					MyworkRequestDomain.getThirdDomain());
			int orientation = 1;
		
			String datastr = MyworkUtil.buildHandshakeScript(activity, event, orientation, MyworkUtil.getHandshakeParam(),
					MyworkUtil.getHandshakeParam(), MyworkUtil.getHandshakeExtra(), clkurl, startnids,
					getRation().type + "", getRation().nid, configCenter.getAppid(),
					configCenter.getCountryCode(), impUrlJsonArray, clkUrlJsonArray, width, height,"0");
			
			L.e("AdNetwork SDK", "握手JS   " + datastr);
			this.adWebView.loadUrl(datastr);
		} else {
			L.d("AdNetwork SDK", "记载JS，握手时webview为null");
		}
	}

	public final void onAdResult(boolean status, ViewGroup view) {
		onAdResultWithFlag(status, view, false);
	}

	/**
	 * Stops the timer and records this ration's "nid|type". On success it uses the current values,
	 * which parsing may have changed, and on failure the constructor's values. It then notifies
	 * the listener and clears it, so a result is delivered at most once.
	 */
	public final void onAdResultSized(boolean status, ViewGroup view, int width, int height) {
		if(status&&this.adWebView!=null&&this.adWebView instanceof AdWebView){
			((AdWebView)this.adWebView).tracker.sendLoaded(view, this.adResponse.getSid(), this.adResponse.getType()+"");
		}
		shoutdownTimer();
		if (null != activity) {
			if (this.RIBAdcount != null) {
				if (status) {
					this.RIBAdcount.getNidAndType().put(getRation().nid + "|" + getRation().type, getRation().nid + "|" + getRation().type);
				}
				else {
					this.RIBAdcount.getNidAndType().put(rationNid + "|" + rationType, rationNid + "|" + rationType);
				}
			}

			if (!activity.isFinishing() && adidasmegeCoreListener != null) {
				if (!status) {
					adidasmegeCoreListener.requestAdFail(view);
				} else {
					if (showLogSender != null && adResponse != null) {
						L.v("AdNetwork SDK", "s2s sunzi sendShowlog");
						showLogSender.sendShowlog(adResponse.getSsid(), adResponse.getAdid(), "");
					}
					adidasmegeCoreListener.requestAdSuccess(view, getRation().type, width, height);
				}
				// The re-impression string joins the chain's counted keys with no separator and
				// appends "/type" while a click is pending, unless the type is 2000. For example
				// "5|10" and "6|12" with type 2027 give "5|106|12/2027", in HashMap key order.
				if (adResponse != null && adResponse.getNetworks() != null && adResponse.getNetworks().size() > 0 && networkChain != null) {
					AdsCount adsCount = networkChain.getAdsCount();
					if (adsCount != null) {
						HashMap<String, String> appNidAndTypes = adsCount.getNidAndType();
						if (appNidAndTypes != null) {
							StringBuffer reimpNids = new StringBuffer();
							Set<String> keys = appNidAndTypes.keySet();
							for (String key : keys) {
								reimpNids.append(key);
							}
							if (pendingClick && getRation().type != 2000) {
								reimpNids.append("/" + getRation().type);
							}
							if (!configCenter.getIsJsCount()) {
								String resultReImpStr = reimpNids.toString();
								if (!TextUtils.isEmpty(resultReImpStr)) {
									new S2sReimpTracker(this,status,resultReImpStr).start();
								}
							}
						}
					}
				}
				adidasmegeCoreListener = null;
			}
		}

	}

	/**
	 * Results from the network chain are passed on with -3 as both sizes. Other results need a
	 * live listener and use the pixel size from showApiAd.
	 */
	public final void onAdResultWithFlag(boolean status, ViewGroup view, boolean fromNetworkChain) {
		if (fromNetworkChain)  {
			onAdResultSized(status, view, -3, -3);
		} else {
			shoutdownTimer();
			if (adidasmegeCoreListener != null) {
				// A successful cc ad is wrapped in a new centred RelativeLayout of the ad's size.
				// That layout is the wrapperLayout that toggleClickButton requires.
				if ((status) && (this.adResponse != null) && (this.adResponse.isCc())) {
					wrapperLayout = new RelativeLayout(this.activity);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (this.widthPx), (int) (this.heightPx));
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					wrapperLayout.addView(view, layoutParams);
					onAdResultSized(status, wrapperLayout, (int)this.widthPx, (int)this.heightPx);
				} else {
					onAdResultSized(status, view, (int)this.widthPx, (int)this.heightPx);
				}
			}
		}	
	}

	/**
	 * These four browser callbacks go only to the AdWebView tracker, and MRAID views ignore them.
	 */
	@Override
	public void mogoBrowserFinish () {
		if(adWebView!=null && adWebView instanceof AdWebView){
			((AdWebView)adWebView).tracker.browserFinish();
		}
	}

	@Override
	public void mogoBrowserJump () {
		if(adWebView!=null && adWebView instanceof AdWebView){
			((AdWebView)adWebView).tracker.browserJump();
		}
	}

	@Override
	public void mogoBrowserClose () {
		if(adWebView!=null && adWebView instanceof AdWebView){
			((AdWebView)adWebView).tracker.browserClose();
		}
	}

	@Override
	public void openMogoBrowser() {
		if(adWebView!=null && adWebView instanceof AdWebView){
			((AdWebView)adWebView).tracker.openBrowser();
		}
	}

	/**
	 * Resolves the config, activity and config center from weak references. If any is gone, it
	 * returns without reporting a result. Ad types other than 2 and 32 report failure. Without a
	 * scheduler, nothing else happens.
	 */
	@Override
	public void handle() {
		configInterface = adidasmegeConfigInterfaceReference.get();
		if (configInterface != null) {
			WeakReference<Activity> activityReference = configInterface.getActivityReference();
			if (activityReference != null) {
				activity = activityReference.get();
				if (activity != null) {
					configCenter = configInterface.getMyworkConfigCenter();
					if (configCenter != null) {
						if (configCenter.getAdType() != 2
								&& configCenter.getAdType() != 32) {

							L.e("AdNetwork SDK", "nonsupport type");
							onAdResultWithFlag(false, null, false);
							return;
						}
						if (configInterface.getScheduler() != null) {
							if (adidasmegeCoreReference != null && adidasmegeCoreReference.get() != null) {
								MyworkCore adidasmegeCore = adidasmegeCoreReference.get();
								if(adidasmegeCore!=null){
									Rect rect  = new Rect();
									adidasmegeCore.layout.getGlobalVisibleRect(rect);
									bannerX	= rect.left;
									bannerY = rect.top;
									L.i("AdNetwork SDK","获取当前banner的展示坐标：x:"+bannerX+",y:"+bannerY);
								}
							}
							// Density is re-read from the activity held by the config interface,
							// and the user agent comes from a new throwaway WebView.
							density = MyworkScreenCalc.getDensity((Activity) adidasmegeConfigInterfaceReference.get().getActivityReference().get());
							userAgent = new WebView(activity).getSettings().getUserAgentString();
							// Splash requests stop the timer, build the full-screen view and post
							// its show task. They need a handler, a live splash core and a ration,
							// or they return early.
							if (configCenter.getAdType() == 32) {
								shoutdownTimer();
								Handler handler = configInterface.getHandler();
								if(handler == null){
									return;
								}
								MyworkSplashCore core= adidasmegesplashCoreReference.get();
								if(core == null || getRation() == null){
									return;
								}
								fullScreenAdView = new FullScreenAdView(configCenter.getView(),configCenter.getCustomView(),
										configCenter.getAppid() + "MOGO",rationType,
										activity,adidasmegeCoreListener,core,RIBAdcount);
								handler.post(new S2sSplashShowTask(this));
							}

							// The loading thread starts for both ad types. Only a failure to start
							// it is reported here.
							boolean failed =false;
							try {
								new Thread(new S2sLoadTask(this)).start();
							} catch (Exception e) {
								e.printStackTrace();
								failed =true;
							}

							if(failed){
								onAdResultWithFlag(false, null, false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the ration only once pendingClick has been cleared.
	 */
	@Override
	public Ration click() {
		return pendingClick ?null:getRation();
	}

	/**
	 * Only forwards to the chain's current sub-adapter. This adapter's own view is left to
	 * clearCache.
	 */
	@Override
	public void finish() {
		if (networkChain != null) {
			MyworkAdapter adapter = networkChain.getCurrentAdapter();
			if (adapter != null) {
				adapter.finish();
			}
		}
	}

	/**
	 * Drops the web view and the chain, finishing the chain's current adapter. networkList is
	 * kept, so a later showSdkAd builds a new chain that resumes with the remaining rations.
	 */
	@Override
	public void clearCache() {
		if (this.adWebView != null) {
			if(this.adWebView instanceof MyworkRMWebView){
				((MyworkRMWebView) this.adWebView).clearView();
			}
			this.adWebView = null;
		}
		if (this.networkChain != null) {
			MyworkAdapter adapter = networkChain.removeCurrentAdapter();
			if (adapter != null) {
				adapter.finish();
			}
			this.networkChain = null;
		}
	}
	/**
	 * A timeout reports failure through the same path as other results, passing the current web
	 * view.
	 */
	@Override
	public void requestTimeOut() {
        L.e("AdNetwork SDK", "s2s time out");
		onAdResultWithFlag(false, this.adWebView, false);
	}
	/**
	 * Counts the click when the in-app browser finishes loading, completing la_type 0 clicks.
	 */
	@Override
	public void onPageComplete() {
		sendClickCount();
	}
}
