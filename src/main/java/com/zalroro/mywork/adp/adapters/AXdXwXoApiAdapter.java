/*
 * Requests a banner ad from a fixed ad server over HTTP, hands a parsed ad to a UI-side setup
 * task, and later carries out that ad's click action. handle() checks the config chain, starts a
 * timeout, sizes a 320x50 slot and schedules a KeyRequestTask; requestAd posts device and slot
 * parameters, parses the JSON reply into adData and posts a WebViewSetupTask on the config
 * handler. finishRequest reports the outcome to the core listener and then drops it. The static
 * lastAdId, shownFlag and clickedFlag are shared by all instances and carry the previous ad's
 * state into the next request, where they are cleared. handleClick dispatches on the ad's
 * actiontype to an intent or service, then starts ClickBeaconThread for the click beacons.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.controller.SendClickSingleton;
import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.AXdXwXo;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AXdXwXoApiAdapter extends MyworkAdapter {
	/**
	 * Passed to finishRequest when the request times out; clearCache clears it and drops the
	 * reference.
	 */
	WebView webView;
	
	// Ad id, shown flag and clicked flag, reported with the next request.
	static String lastAdId = "";
	/**
	 * Set to "1" only by finishRequest on success with adData present; reset to empty right after
	 * being sent, so an ad that was shown but not clicked is reported as "<id>|1|".
	 */
	static String shownFlag = "";
	/**
	 * Set to "1" by handleClick once actiontype is non-empty, before any action runs, so an
	 * unknown actiontype or a failed intent still counts as clicked.
	 */
	static String clickedFlag = "";
	Activity activity;
	MyworkConfigCenter adidasmegeConfigCenter;
	MyworkConfigInterface adidasmegeConfigInterface;
	/**
	 * Null until parseAd succeeds; parseAd sets it back to null if any field or beacon entry is
	 * missing.
	 */
	AXdXwXo adData;
	String userAgent;
	private WebView userAgentView;
	private double density;

	/**
	 * Slot size in screen pixels, computed in handle and reported to the listener on success.
	 */
	private int adWidth;
	private int adHeight;

	public AXdXwXoApiAdapter(MyworkConfigInterface adidasmegeConfigInterface, Ration ration) {
		super(adidasmegeConfigInterface, ration);

		L.i("adidasmege SDK", "Create AdwoApiAdapter");
	}

	/**
	 * Counts the click through the weakly held core; does nothing once the core has been
	 * collected.
	 */
	final void reportClick() {
		MyworkCore adidasmegeCore = adidasmegeCoreReference.get();
		if (adidasmegeCore != null) {
			adidasmegeCore.countClick(getRation());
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
	public void finish() {

	}

	@Override
	public void handle() {
		// Each link of the chain is checked in turn; if any is null, handle returns without
		// starting the timer or calling finishRequest, so the listener is never told anything.
		adidasmegeConfigInterface = adidasmegeConfigInterfaceReference.get();
		if (adidasmegeConfigInterface != null) {
			WeakReference<Activity> activityReference = adidasmegeConfigInterface
					.getActivityReference();
			if (activityReference != null) {
				activity = activityReference.get();
				if (activity != null) {
					MyworkScheduledExecutorService scheduler = adidasmegeConfigInterface
							.getScheduler();
					if (scheduler != null) {
						adidasmegeConfigCenter = adidasmegeConfigInterface
								.getMyworkConfigCenter();
						if (adidasmegeConfigCenter != null) {

							int adType = adidasmegeConfigCenter
									.getAdType();
							// Only ad type 2 is handled; any other type fails at once without
							// starting the timer.
							if (adType == 2) {
								// The timeout is TIMEOUT_TIME plus 8000 ms, longer than each HTTP
								// timeout, and ends in requestTimeOut.
								startTimer(TIMEOUT_TIME + 8000);
								density = MyworkScreenCalc.getDensity(activity);
								adHeight = MyworkScreenCalc.convertToScreenPixels(50, density);
								adWidth = MyworkScreenCalc.convertToScreenPixels(320, density);
								
								// Read here, before scheduling, so the background request only
								// reads the stored string instead of creating a WebView.
								userAgent = getUserAgent(activity);
								KeyRequestTask keyRequestTask = new KeyRequestTask(this, getRation());
								if (scheduler.schedule(keyRequestTask, 0L, TimeUnit.SECONDS)) {
									finishRequest(false, null);
								}
							} else {
								L.e("adidasmege SDK", "nonsupport type");
								finishRequest(false, null);
							}
						}
					}
				}
			}
		}
	}

	// Reads the WebView user agent and returns it URL-encoded.
	private String getUserAgent(Activity activity) {
		// A null activity gives an empty user agent.
		if (activity == null) {
			return "";
		}
		// A throwaway WebView is built only to read the default user agent, and the field is
		// dropped straight away.
		userAgentView = new WebView(activity);
		String userAgentString = userAgentView.getSettings().getUserAgentString();
		userAgentView = null;
		// Returned percent-encoded, so for example spaces come back as "+".
		return encodeUtf8(userAgentString);
	}
	
	@Override
	public void onPageComplete() {
		reportClick();
	}

	/**
	 * Fires a GET and discards the response; any exception is only logged, and the finally block
	 * shuts down this call's client whether or not execute succeeds.
	 */
	public static void loadUrl(String url) {
		try {
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_TIME);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT_TIME);
			
			HttpClient client = new DefaultHttpClient(params);
			// Pipes and spaces are escaped before the URL is parsed, so "a b|c" becomes "a+b%7Cc".
			HttpGet request_get = new HttpGet(url.replace("|", "%7C").replace(" ", "+"));
			try {
				client.execute(request_get);
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			L.e("adidasmege SDK", "axdxwxo load URL err:"+e);
		}

	}
	
	/**
	 * Every string field and both arrays are required, since getString and getJSONArray throw on a
	 * missing key; the catch then leaves adData null. Each beacon entry must be an object with a
	 * "url" key, and an empty array gives a zero-length array.
	 */
	private void parseAd(JSONObject jsonData){
		try {
			adData = new AXdXwXo();
			adData.setActiontype(jsonData.getString("actiontype"));
			adData.setAdclickinfo(jsonData.getString("adclickinfo"));
			adData.setAdid(jsonData.getString("adid"));
			adData.setAdtype(jsonData.getString("adtype"));
			adData.setAdurl(jsonData.getString("adurl"));
			adData.setChargeurl(jsonData.getString("chargeurl"));
			
			JSONArray jShowArray = jsonData.getJSONArray("showbeaconurl");
			String[] showbeaconurl = new String[jShowArray.length()];
			for(int i = 0;i < showbeaconurl.length;i++){
				showbeaconurl[i] = jShowArray.getJSONObject(i).getString("url");
			}
			adData.setShowbeaconurl(showbeaconurl);
			
			JSONArray jBeaconArray = jsonData.getJSONArray("beaconurl");
			String[] beaconurl = new String[jBeaconArray.length()];
			for(int i = 0;i < beaconurl.length;i++){
				beaconurl[i] = jBeaconArray.getJSONObject(i).getString("url");
			}
			adData.setBeaconurl(beaconurl);
		}catch(Exception e){
			adData = null;
			L.e("adidasmege SDK", "axdxwxo analysisAdsJson err :" + e);
		}
	}
	
	final void finishRequest(boolean ok, ViewGroup adView) {
		// The timer is stopped first, so a late timeout does not report a second outcome through
		// this path.
		shoutdownTimer();

		// The listener is told nothing if the activity is gone or finishing, and in that case it
		// is also not cleared.
		if (activity != null && !activity.isFinishing()) {
			if (adidasmegeCoreListener != null) {
				if (!ok) {
					adidasmegeCoreListener.requestAdFail(adView);
				} else {
					// The ad id is kept for the next request's "ads" value only when there is
					// parsed ad data.
					if(adData != null){
						lastAdId =adData.getAdid();
						shownFlag = "1";
					}
					adidasmegeCoreListener.requestAdSuccess(adView, NETWORK_TYPE_ADWO, adWidth, adHeight);
				}
				// Clearing the listener makes every later finishRequest call a no-op for
				// reporting, so the first outcome wins.
				adidasmegeCoreListener = null;
			}
		}
	}

	/**
	 * The encoding exception cannot occur for UTF-8; if it did, the input would be returned
	 * unchanged.
	 */
	static String encodeUtf8(String str) {
		try {
			str = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return str;
	}

	// Posts the device and slot parameters to the ad server and hands a parsed ad to the UI thread.
	static void requestAd(AXdXwXoApiAdapter adapter, String pid) {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_TIME);
		HttpClient client = new DefaultHttpClient(params);
		String url = "http://a-ad.adwo.com:18080/adserver";
		if (TextUtils.isEmpty(url)) {
			L.w("adidasmege SDK", "axdxwxo request Fail at URl is null");
			adapter.finishRequest(false, null);
			return;
		}
		HttpPost postMethod = new HttpPost(url);
		try {
			ArrayList<BasicNameValuePair> parameters = null;
			// Parameters are built only when the activity is present, since every device query
			// needs it.
			if (adapter.activity != null) {
				parameters = new ArrayList<BasicNameValuePair>();
				String ipAddress = GetUserInfo.getIpAddress();
				String imei = GetUserInfo.getImei(adapter.activity);
				String androidId = GetUserInfo.getAndroidId(adapter.activity);
				double density = MyworkScreenCalc.getDensity(adapter.activity);
				String sdCard = GetUserInfo.IsCanUseSdCard() ? "1" : "0";
				// "net" is "1" only when the reported network type is "2"; any other type gives
				// "0".
				String network = GetUserInfo.getNetworkType(adapter.activity).equals("2") ? "1" : "0";
				String osVersion = Build.VERSION.RELEASE;
				String manufacturer = encodeUtf8(Build.MANUFACTURER);
				String model = encodeUtf8(Build.MODEL);
				// MCC and MNC are joined with an underscore, as "mcc_mnc".
				String mccMnc = GetUserInfo.getMccInfo(adapter.activity) + "_" + GetUserInfo.getMncInfo(adapter.activity);
				String languageCountry = GetUserInfo.getLanguageCountry();
				// This relies on handle having set adidasmegeConfigCenter before the task was
				// scheduled.
				String latitudeAndlongitude = adapter.adidasmegeConfigCenter.getLatitudeAndlongitude();
				String os = encodeUtf8("android");
				parameters.add(new BasicNameValuePair("pid", pid));
				parameters.add(new BasicNameValuePair("pit", "6"));
				parameters.add(new BasicNameValuePair("muip", ipAddress));
				parameters.add(new BasicNameValuePair("muid", imei));
				parameters.add(new BasicNameValuePair("aid", androidId));
				parameters.add(new BasicNameValuePair("s", "" + density));
				parameters.add(new BasicNameValuePair("ua", adapter.userAgent));
				parameters.add(new BasicNameValuePair("sd", sdCard));
				parameters.add(new BasicNameValuePair("net", network));
				parameters.add(new BasicNameValuePair("osv", osVersion));
				parameters.add(new BasicNameValuePair("manu", manufacturer));
				parameters.add(new BasicNameValuePair("bn", model));
				parameters.add(new BasicNameValuePair("mcc_mnc", mccMnc));
				// The previous ad's history is sent once and then cleared, so with no earlier ad
				// the value is "||".
				parameters.add(new BasicNameValuePair("ads", lastAdId + "|" + shownFlag + "|" + clickedFlag));
				lastAdId = "";
				shownFlag = "";
				clickedFlag = "";
				parameters.add(new BasicNameValuePair("l", languageCountry));
				parameters.add(new BasicNameValuePair("loc", latitudeAndlongitude));
				parameters.add(new BasicNameValuePair("os", os));
				int[] widthAndHeight = MyworkScreenCalc.getWidthAndHeight(adapter.activity);
				// Width and height are added only when the helper returns at least two values.
				if (widthAndHeight.length > 1) {
					parameters.add(new BasicNameValuePair("w", "" + widthAndHeight[0]));
					parameters.add(new BasicNameValuePair("h", "" + widthAndHeight[1]));
				}
			}
			postMethod.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			HttpResponse response = client.execute(postMethod);
			// Only status 200 is read; any other status fails the request.
			if (response.getStatusLine().getStatusCode() == 200) {
				String answer = EntityUtils.toString(response.getEntity());
				if (TextUtils.isEmpty(answer)) {
					L.w("adidasmege SDK", "axdxwxo request Fail at json is null");
					adapter.finishRequest(false, null);
				} else {
					try {
						JSONObject jsonObj = new JSONObject(answer);
						String resultCode = jsonObj.getString("resultcode");
						// Only resultcode "1" carries an ad object; any other code fails the
						// request.
						if (resultCode.equals("1")) {
							adapter.parseAd(jsonObj.getJSONObject("ad"));
						} else {
							L.e("adidasmege SDK", "axdxwxo fail at:" + resultCode);
							adapter.finishRequest(false, null);
						}
					} catch (JSONException e) {
						L.w("adidasmege SDK", "axdxwxo analysis json Fail :" + e);
						adapter.finishRequest(false, null);
					}
				}
				// With no parsed ad the request fails. With an ad, setup runs on the config
				// handler's thread; if there is no handler, nothing is reported and the timer is
				// left to fire.
				if (adapter.adData != null) {
					if (adapter.adidasmegeConfigInterface != null) {
						Handler handler = adapter.adidasmegeConfigInterface.getHandler();
						if (handler != null) {
							handler.post(new WebViewSetupTask(adapter));
						}
					}
				} else {
					L.e("adidasmege SDK", "axdxwxo fail at axdxwxo is null");
					adapter.finishRequest(false, null);
				}
			} else {
				L.w("adidasmege SDK",
						"axdxwxo request Fail at StatusCode:" + response.getStatusLine().getStatusCode());
				adapter.finishRequest(false, null);
			}
		} catch (Exception e) {
			L.w("adidasmege SDK", "axdxwxo request Fail :" + e);
			adapter.finishRequest(false, null);
		}
	}

	// Runs the click action of the current ad and then sends its beacons.
	static void handleClick(AXdXwXoApiAdapter adapter) {
		if (adapter.activity == null) {
			L.e("adidasmege SDK", "axdxwxo click activity is null");
		} else if (adapter.adData == null) {
			L.e("adidasmege SDK", "axdxwxo click axdxwxo is null");
		} else {
			String chargeurl = adapter.adData.getChargeurl();
			if (!TextUtils.isEmpty(chargeurl)) {
				loadUrl(chargeurl);
			}
			String actiontype = adapter.adData.getActiontype();
			if (TextUtils.isEmpty(actiontype)) {
				L.e("adidasmege SDK", "axdxwxo click actiontype is null");
			} else {
				String adclickinfo = adapter.adData.getAdclickinfo();
				clickedFlag = "1";
				if (!TextUtils.isEmpty(adclickinfo)) {
					// Type "1" opens the link in MyworkWebView and registers the adapter in
					// SendClickSingleton's map under its toString() key, which the bundle passes
					// along; no click is counted on this path.
					if (actiontype.equals("1")) {
						SendClickSingleton.getInstance();
						String key = adapter.toString();
						try {
							SendClickSingleton.getAdapterMap().put(key, adapter);
							Intent intent = new Intent(adapter.activity, MyworkWebView.class);
							Bundle bundle = new Bundle();
							bundle.putString("link", adclickinfo);
							bundle.putString("sendClickSingleton", key);
							intent.putExtras(bundle);
							adapter.activity.startActivity(intent);
						} catch (Exception e) {
							// If the in-app view cannot be started, the map entry is removed, the
							// link opens in the system viewer, and the click is counted directly.
							SendClickSingleton.getAdapterMap().remove(key);
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.setData(Uri.parse(adclickinfo));
							adapter.activity.startActivity(intent);
							adapter.reportClick();
						}
					} else if (actiontype.equals("3")) {
						// Type "3" downloads through UpdateService when the link ends in ".apk"
						// (case-insensitive); otherwise it is handled like type "1".
						if (adclickinfo.toLowerCase().endsWith(".apk")) {
							try {
								Intent intent = new Intent(adapter.activity, UpdateService.class);
								intent.putExtra("mogo_title", "APK");
								intent.putExtra("mogo_link", adclickinfo);
								adapter.activity.startService(intent);
								adapter.reportClick();
							} catch (Exception e) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								intent.setData(Uri.parse(adclickinfo));
								adapter.activity.startActivity(intent);
								adapter.reportClick();
							}
						} else {
							SendClickSingleton.getInstance();
							String key = adapter.toString();
							try {
								SendClickSingleton.getAdapterMap().put(key, adapter);
								Intent intent = new Intent(adapter.activity, MyworkWebView.class);
								Bundle bundle = new Bundle();
								bundle.putString("link", adclickinfo);
								bundle.putString("sendClickSingleton", key);
								intent.putExtras(bundle);
								adapter.activity.startActivity(intent);
							} catch (Exception e) {
								SendClickSingleton.getAdapterMap().remove(key);
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								intent.setData(Uri.parse(adclickinfo));
								adapter.activity.startActivity(intent);
								adapter.reportClick();
							}
						}
					} else if (actiontype.equals("8")) {
						try {
							// Type "8" opens the dialer on "tel:" plus the click info; the click
							// is counted only if startActivity does not throw.
							Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + adclickinfo));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							adapter.activity.startActivity(intent);
							adapter.reportClick();
						} catch (Exception e) {
							L.e("adidasmege SDK", "Can't call");
						}
					} else if (actiontype.equals("9")) {
						// Type "9" expects "lat;lon" before the first pipe, so "31.2;121.4|x"
						// becomes "geo:31.2,121.4"; fewer than two coordinates return without
						// sending beacons.
						String[] parts = adclickinfo.split("[|]");
						if (parts == null || parts.length <= 0) {
							return;
						}
						String[] coordinates = parts[0].split(";");
						if (coordinates == null || coordinates.length < 2) {
							return;
						}
						try {
							Uri uri = Uri.parse("geo:" + coordinates[0] + "," + coordinates[1]);
							Intent intent = new Intent("android.intent.action.VIEW", uri);
							adapter.activity.startActivity(intent);
							adapter.reportClick();
						} catch (Exception e) {
							L.e("adidasmege SDK", "Can't open map");
						}
					} else if (actiontype.equals("10")) {
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.WEB_SEARCH");
							// Type "10" runs a web search with the click info as the query.
							intent.putExtra("query", adclickinfo);
							adapter.activity.startActivity(intent);
							adapter.reportClick();
						} catch (Exception e) {
							L.e("adidasmege SDK", "Can't search");
						}
					} else if (actiontype.equals("12")) {
						try {
							// Type "12" expects "number|body"; with fewer than two parts nothing
							// is sent and no click is counted.
							String[] parts = adclickinfo.split("[|]");
							if (parts.length >= 2) {
								Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + parts[0]));
								intent.putExtra("sms_body", parts[1]);
								adapter.activity.startActivity(intent);
								adapter.reportClick();
							}
						} catch (Exception e) {
							L.e("adidasmege SDK", "Cannot send a message");
						}
					} else if (actiontype.equals("13")) {
						// Type "13" expects "address|subject|text"; with fewer than three parts
						// handleClick returns before the beacons are sent.
						String[] parts = adclickinfo.split("[|]");
						if (parts.length < 3) {
							return;
						}
						try {
							Intent intent = new Intent("android.intent.action.SENDTO");
							intent.setData(Uri.parse("mailto:" + parts[0]));
							intent.putExtra("android.intent.extra.TEXT", parts[2]);
							intent.putExtra("android.intent.extra.SUBJECT", parts[1]);
							adapter.activity.startActivity(intent);
							adapter.reportClick();
						} catch (Exception e) {
							L.e("adidasmege SDK", "Can't send email");
						}
					} else if (actiontype.equals("14")) {
						try {
							Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(adclickinfo));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.parse(adclickinfo), "video/*");
							adapter.activity.startActivity(intent);
							adapter.reportClick();
						} catch (Exception e) {
							L.w("adidasmege SDK", "onclick open activity err:" + e);
						}
					} else if (actiontype.equals("15")) {
						try {
							Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(adclickinfo));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.parse(adclickinfo), "audio/*");
							adapter.activity.startActivity(intent);
							adapter.reportClick();
						} catch (Exception e) {
							L.w("adidasmege SDK", "onclick open activity err:" + e);
						}
					}
				}
				// Click beacons are sent after the action whether or not it succeeded, but only
				// when actiontype is non-empty and no early return was taken above.
				String[] beaconurl = adapter.adData.getBeaconurl();
				int length = beaconurl.length;
				new ClickBeaconThread(adapter, length, beaconurl).start();
			}
		}
	}

	@Override
	public void requestTimeOut() {
		// A timeout reports failure with the current webView, which may be null.
		L.e("adidasmege SDK","axdxwxo API time out");
		finishRequest(false, webView);
	}
}
