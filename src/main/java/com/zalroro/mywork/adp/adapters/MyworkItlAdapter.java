/*
 * Requests an interstitial ad from a server-to-server endpoint, parses the XML reply into an
 * AdResponse, builds a WebView or pop dialog for it, shows it full screen and routes clicks to an
 * in-app browser or system intents. handle starts a timeout timer, captures the WebView user agent
 * and starts a background thread with this adapter. The URL and POST helpers, the XML parser, the
 * script loader and loadAdView/showApiAd are left for the helper classes to call in turn. The
 * paths share adEntity, webView, jsState, isPopAd and the appId/appKey/macId trio that the request
 * methods fill before signing. Success or failure is reported through
 * sendInterstitialRequestResult, which notifies the core listener once and then drops it.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.av.AdDialogHelper;
import com.zalroro.mywork.av.AdWebView;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.av.ShowFullScreenDialog;
import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.controller.JsSingleton;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.controller.SendClickSingleton;
import com.zalroro.mywork.encryption.MD5;
import com.zalroro.mywork.itl.InterstitialCache;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.itl.PopDialogHelper;
import com.zalroro.mywork.model.obj.Extra;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.model.obj.AdResponse;
import com.zalroro.mywork.mriad.view.MyworkRMWebView;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkRequestDomain;
import com.zalroro.mywork.util.MyworkScreenCalc;
import com.zalroro.mywork.util.MyworkUtil;
import com.zalroro.mywork.util.RepeatCheck;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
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
 * Adapter for the server-to-server interstitial; helper classes (runnables, listeners, web
 * clients) get this instance and call back into its package-level methods.
 */
public class MyworkItlAdapter extends MyworkAdapter{
	
	/**
	 * Set only in loadAdView for pop ads with a non-blank title, and used by showInterstitialAd to
	 * open the dialog.
	 */
	PopDialogHelper itlDialogHelper;
	/**
	 * Created in showInterstitialAd for rich-media ads only; closeInterstitialAD dismisses it
	 * after telling the rich-media view it left full screen.
	 */
	AdDialogHelper adDialogHelper;
	
	/**
	 * Copies of the ration's nid and type taken at construction; the parser may overwrite both on
	 * the ration, so a failed request restores them from here.
	 */
	private String adNid = "";
	private int adType = 0;
	/**
	 * Starts from the config extra in handle; a non-zero ach in the response replaces it with
	 * seconds times 1000, and zero means the dialog's countdown thread is never started.
	 */
	private int adTimeout = 0;
	/**
	 * Display interval from the config extra, passed on unchanged to ShowFullScreenDialog.
	 */
	private int showInterval = 1;
	/**
	 * Parsed response that the load, show, handshake and click paths all read; loadAdView reports
	 * failure when it is null.
	 */
	AdResponse adEntity;
	/**
	 * Holds either an AdWebView or a MyworkRMWebView; the tracker calls throughout first check it
	 * is an AdWebView, because the rich-media view has no tracker.
	 */
	WebView webView;
	double density;
	/**
	 * Filled in handle from a throwaway WebView's settings and sent as form field P11.
	 */
	private String userAgent = "";
	/**
	 * Starts at -1; loadAdView sets 0, or 1 when inline HTML already holds the load-action URL,
	 * for the web client to read.
	 */
	int jsState = -1;
	/**
	 * These three are filled as side effects of buildRequestUrl (appId) and buildRequestParams
	 * (appKey, macId), then joined into the Signature header in postRequest.
	 */
	private String macId;
	private String appId;
	private String appKey;
	
	int retryCount = 0;

	private ShowFullScreenDialog fullScreenDialog;
	
	/**
	 * Refreshed on every buildRequestParams call and read later by showInterstitialAd to decide
	 * whether screen width and height are swapped.
	 */
	private boolean isHorizontal = false;
	/**
	 * Five slots: second-level domain, third-level domain, the fixed path segment 328, app id and
	 * ration type.
	 */
	private String requestUrlFormat = "http://api2.%s%s/ad/%s/%s/%s";
	String domainFormat = "%s://%s.%s.com";
	/**
	 * Turned on by an ad_pop element in the response; when true the ad is shown through
	 * PopDialogHelper and no WebView is built.
	 */
	boolean isPopAd = false;
	MyworkConfigCenter configCenter;
	
	/**
	 * Scripts that sendHandshake injects one by one; loadJsResources fills it from the ad's own
	 * script URLs or from the config center.
	 */
	private List jsList = null;

	/**
	 * Handler bound to this adapter.
	 */
	public Handler handler = new MyworkItlHandler(this);

	/**
	 * Remembers the ration's original nid and type so sendInterstitialRequestResult can put them
	 * back after a failed request.
	 */
	public MyworkItlAdapter(MyworkConfigInterface mci, Ration ration) {
		super(mci, ration);
		adNid = ration.nid;
		adType = ration.type;
		L.d(TAG(), "start MyworkItlAdapter");
	}

	/**
	 * Single exit for a request outcome: stops the timeout timer, restores nid/type on failure,
	 * fires the loaded tracker on success, records the nid/type pair and notifies the core
	 * listener exactly once.
	 */
	@Override
	public void sendInterstitialRequestResult(boolean isSuccess) {
		
		setRequestSucceed(isSuccess);
		shoutdownTimer();
		// The parser may have replaced nid with adid and type with the server's type; failure puts
		// back the values from construction.
		if(!isSuccess){
			getRation().nid = adNid;
			getRation().type = adType;
		}
		
		if(isSuccess){
			if (webView != null && webView instanceof AdWebView) {
				((AdWebView) webView).tracker.sendLoaded(webView, adEntity.getSid(), adEntity.getType()+"");
			}
		}
		
		// Without the count object neither the nid/type record nor the listener call happens, so
		// the listener is not notified in this case.
		if(RIBInterstitialCount == null){
			L.e(TAG(), "RIBInterstitialCount is null");
			return ;
		}
		// Key and value are both nid_type, for example nid "abc" with type 5 gives "abc_5";
		// sendHandshake later reads this map.
		RIBInterstitialCount.getNidAndType().put(getRation().nid + "_" + getRation().type,
				getRation().nid + "_" + getRation().type);
		// The listener is cleared after one call, so a second result (for example a timeout after
		// success) reaches no listener; with no listener left, a type-8 video ad is reported as
		// closed instead.
		if(adidasmegeCoreListener != null){
			if(!isSuccess){
				adidasmegeCoreListener.requestAdFail(null);
			}else{
				adidasmegeCoreListener.requestAdSuccess(null, getRation().type);
				// Starts the stale timer only after success, so a loaded ad can expire if it is
				// not shown in time.
				startStaleDatedTimer();
				
			}
			adidasmegeCoreListener = null;
		}else{
			if(adEntity != null && adEntity.getVideoType() == 8){
				sendInterstitialCloseed(false);
			}
		}
	
	}
	
	/**
	 * Pop ads have no WebView tracker, so only WebView ads fire the show tracker before the base
	 * class records the show.
	 */
	@Override
	public void sendInterstitialShowSucceed() {
		if(!isPopAd){
			if(webView instanceof AdWebView){
				((AdWebView)webView).tracker.sendShow();
			}
		}
		super.sendInterstitialShowSucceed();
	}

	@Override
	public void sendInterstitialClickCount() {
		super.sendInterstitialClickCount();
	}

	/**
	 * Builds the ad request URL and stores appId for the later signature; for app id A1 and type 5
	 * the path ends in /ad/328/A1/5. A formatting failure is logged and null is returned.
	 */
	final String buildRequestUrl() {
		String result = null;
		appId = adidasmegeConfigInterfaceReference.get().getMyworkConfigCenter().getAppid();
		String type = getRation().type +"";
		try {
			result = String.format(requestUrlFormat, MyworkRequestDomain.getSecondDomain(),pickThirdDomain(),"328",appId,type);
		} catch (Exception e) {
			L.e(TAG(), "getRequestUtl err:"+e);
		}
		return result;
	}

	/**
	 * Serialises a network item's child map into a JSON object string; returns null for a null map
	 * or on any failure.
	 */
	private static String mapToJson(HashMap map) {
		if(map != null){
			try {
				JSONObject json = new JSONObject(map);
				return json.toString();
			} catch (Exception e) {}
		}
		return null;

	}
	
	/**
	 * POSTs the form fields with connect and read timeouts of TIMEOUT_TIME and returns the body
	 * only on HTTP 200; any other status or any exception yields null.
	 */
	final String postRequest(String url)
	{
		String result = null;

		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_TIME);
		HttpClient httpclient = new DefaultHttpClient(params);

		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("AuthKey", "mogo_sdk");

		// Must run before the Signature header is built, because buildRequestParams is what sets
		// appKey and macId; appId comes from an earlier buildRequestUrl call.
		ArrayList requestParams = buildRequestParams();
		// The signature is the MD5 of the fixed 328, appId, ration type, appKey and macId joined
		// with no separators.
		httppost.setHeader("Signature", MD5.MD5Encode("328" + appId + getRation().type + appKey + macId));
		try
		{
			httppost.setEntity(new UrlEncodedFormEntity(requestParams, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200)
			{
				result = EntityUtils.toString(response.getEntity());
			}
			else {
				L.e(TAG(), "S2S StatusCode :" + response.getStatusLine().getStatusCode());
			}
		}
		catch (Exception e)
		{
			L.e(TAG(), "httpRequesGetHtml err:" + e);
		}

		return result;
	}
	
	/**
	 * Collects device, app and screen details into P-coded form fields; returns null when the
	 * activity reference is gone, and otherwise updates appKey, macId and isHorizontal as side
	 * effects.
	 */
	private ArrayList buildRequestParams(){
		Activity a = null;
		try {
			a = (Activity) adidasmegeConfigInterfaceReference.get().getActivityReference().get();
		} catch (Exception e) {}
		
		if(a == null){
			return null;
		}
		
	    appKey = getRation().key;
	    String appName = GetUserInfo.getApplicationName(a);
	    String ua = userAgent;
	    macId = GetUserInfo.getIDByMAC(a);
	    String imei = GetUserInfo.getImei(a);
	    String imsi = GetUserInfo.getImsi(a);
	    String nType =  GetUserInfo.getS2sNetworkType(a);
	    L.d(TAG(), "s2s p16:"+nType);
	    // The first five characters of the IMSI carry the mobile country and network codes.
	    String imsiSegment = GetUserInfo.getImsi(a).substring(0, 5);
	    
	    String model = Build.MODEL;
	    model = urlEncode(model);
	    String version = "Android_"+ Build.VERSION.RELEASE;
	    // Index 0 is width and index 1 height; both fields stay empty when fewer than two values
	    // come back.
	    int[] widthAndHeight = MyworkScreenCalc.getWidthAndHeight(a);
	    String width = "";
	    String height = "";
	    if(widthAndHeight.length > 1){
	    	height = widthAndHeight[1]+"";
	    	width = widthAndHeight[0]+"";
	    }
	
	    String latitudeAndLongitude = adidasmegeConfigInterfaceReference.get().getMyworkConfigCenter().getLatitudeAndlongitude();
	    String p22;
	    String[] split = null;
	    // Swaps the stored pair: a value of "a,b" is sent as P22 "b,a"; an empty value or one
	    // without a comma sends an empty string.
	    if (!TextUtils.isEmpty(latitudeAndLongitude) && (split = latitudeAndLongitude.split(",")).length > 1) {
	         p22 = split[1] + "," + split[0];
	    }else{
	    	p22 = "";
	    }
	    L.i(TAG(), "p22---->ll:"+latitudeAndLongitude+"p22:"+p22);
	    
	    // testmodel true sends P23 as "0", false sends "1".
	    String isTest = getRation().testmodel?"0":"1";
	    String language = GetUserInfo.getLanguage();
	    L.d(TAG(), "s2s p24:"+language);
	    String androidId = GetUserInfo.getAndroidId(a);
	    String manuFacturer = Build.MANUFACTURER;
	    manuFacturer = urlEncode(manuFacturer);
	    String isUseSDCard = GetUserInfo.IsCanUseSdCard()?"1":"0";
	    String gsmLac = GetUserInfo.getLac(a);
	    String gsmCell = GetUserInfo.getCell(a);
	    // Uses the density that handle stored before the request thread started.
	    String dpi = density+"";
	    String packageName = GetUserInfo.getPackageName(a);
	    isHorizontal = MyworkScreenCalc.getScreenIsHorizontal(a);
	    // Sends 2 for landscape and 1 for portrait.
	    String sOrientation = isHorizontal ? "2" : "1";
	    String apiversion = MyworkUtil.apiVersion;
	    String p37;
		// P37 is 2 for a tablet and 1 otherwise.
		if(GetUserInfo.isTabletDevice(a))
			p37 = "2";
		else
			p37 = "1";
		L.d(TAG(), "s2s P37:" + p37);
	    // P02, P03, P04 and P33 are fixed values; the remaining fields come from the values
	    // gathered above.
	    ArrayList params = new ArrayList();
	    params.add(new BasicNameValuePair("P01", appKey));
	    params.add(new BasicNameValuePair("P02", "0"));
	    params.add(new BasicNameValuePair("P03", "0"));
	    params.add(new BasicNameValuePair("P04", "2"));
	    params.add(new BasicNameValuePair("P05", appName));
	    params.add(new BasicNameValuePair("P11", ua));
	    params.add(new BasicNameValuePair("P12", macId));
	    params.add(new BasicNameValuePair("P13", imei));
	    params.add(new BasicNameValuePair("P14", imsi));
	    params.add(new BasicNameValuePair("P16", nType));
	    params.add(new BasicNameValuePair("P17", imsiSegment));
	    params.add(new BasicNameValuePair("P18", model));
	    if(!TextUtils.isEmpty(version)){
	    	params.add(new BasicNameValuePair("P19", version));
	    }
	    if(!TextUtils.isEmpty(version)){
	    	params.add(new BasicNameValuePair("P20", height));
	    }
	    if(!TextUtils.isEmpty(version)){
	    	params.add(new BasicNameValuePair("P21", width));
	    }
	    params.add(new BasicNameValuePair("P22", p22));
	    params.add(new BasicNameValuePair("P23", isTest));
	    params.add(new BasicNameValuePair("P24", language));

	    params.add(new BasicNameValuePair("P25", androidId));
	    params.add(new BasicNameValuePair("P26", manuFacturer));
	    params.add(new BasicNameValuePair("P27", isUseSDCard));
	    params.add(new BasicNameValuePair("P28", gsmLac));
	    params.add(new BasicNameValuePair("P29", gsmCell));
	    params.add(new BasicNameValuePair("P30", dpi));
	    params.add(new BasicNameValuePair("P31", packageName));
	    params.add(new BasicNameValuePair("P32", sOrientation));
	    params.add(new BasicNameValuePair("P33", "128"));
	    
	    params.add(new BasicNameValuePair("P35", apiversion));

		params.add(new BasicNameValuePair("P37", p37));
	    
	    return params;
	}
	
	/**
	 * URL-encodes with UTF-8; if the charset were unsupported the input is returned unchanged.
	 */
	private static String urlEncode(String input){
		String result = input;
		try {
			result = URLEncoder.encode(input,"utf-8");
		} catch (UnsupportedEncodingException e) {}
		return  result;
	}
	
	/**
	 * Runs in two passes: a light pass reads the pn and opt elements, and if that package is
	 * installed the response is rewritten or switched to its alternate fields; then a pull parser
	 * fills an AdResponse and the count object gets the click, impression and sid values.
	 */
	public final AdResponse parseS2sXml(String responseXML) throws IOException, XmlPullParserException{
		boolean isDownLoadAd = false;
		
		
		L.v(TAG(), "s2s parseS2sXml:"+responseXML);
		
		// The helper puts the pn text into the holder's url field and the opt text into its title
		// field.
		ItlInfoHolder holder = parseXml(new ByteArrayInputStream(responseXML.getBytes()), "pn", "opt");
		
		String pkgName = "";
		String opt = "";
		if(holder != null){
			pkgName = holder.getUrl();
			opt = holder.getTitle();
		}
		L.e(TAG(), "pn == "+pkgName + " opt == "+opt);
		// The install check runs only when both pn and opt are present, so responses without them
		// go straight to the main parse.
		if(!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(opt)){
			boolean isInstalled = RepeatCheck.isAppInstalled((Context) adidasmegeConfigInterfaceReference.get().getActivityReference().get(), pkgName);
			if(isInstalled){
				// A non-numeric opt throws NumberFormatException to the caller; values other than
				// 0 and 1 leave the response as it is.
				switch (Integer.parseInt(opt)) {
				case 0:
					// opt 0 replaces the whole response with the ad2 block's inner content under a
					// new root with status 1; for "...<ad2><ad_url>u</ad_url></ad2>..." only
					// "<ad_url>u</ad_url>" survives after the status.
					if(responseXML.indexOf("<ad2>") != -1){
						String[] arr = responseXML.split("<ad2>")[1].split("</ad2>");
						String ad2 = arr[0];
						responseXML = "<?xml version=\"1.0\"?><MogoADJson xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><status>1</status>" +ad2+"</MogoADJson>";
						L.d(TAG(), "Remove duplicate  : "+ responseXML);
					}else {
						L.e(TAG(), "Remove duplicate : ad2 does not exist");
						return null;
					}
					break;
				case 1:
					// opt 1 keeps the response but makes the parser take ad_url2/ad_html2 instead
					// of ad_url/ad_html; if neither alternate exists the ad is dropped.
					if (responseXML.indexOf("<ad_url2>") != -1 && responseXML.indexOf("<ad_html2>") != -1) {
						isDownLoadAd = true;
						L.d(TAG(), "Download extensions : ad_url2 and ad_html2 is exist ");
					}else if (responseXML.indexOf("<ad_url2>") != -1) {
						isDownLoadAd = true;
						L.d(TAG(), "Download extensions : ad_url2 is exist ");
					}else if (responseXML.indexOf("<ad_html2>") != -1) {
						isDownLoadAd = true;
						L.d(TAG(), "Download extensions : ad_html2 is exist ");
					}else {
						L.e(TAG(), "Download extensions : ad_url2 and ad_html2 not exist");
						return null;
					}
						break;
				}
			}else{
				L.e(TAG(), "未安装");
			}
		}
		
		// Removes the ad2 block before parsing so its children are not read as top-level fields;
		// the replace removes every copy of that inner text, then the empty tag pair.
		if(responseXML.indexOf("<ad2>") != -1){
			String[] parts = responseXML.split("<ad2>");
			String[] arr = parts[1].split("</ad2>");
			String ad2 = arr[0];
			responseXML = responseXML.replace(ad2,"").replace("<ad2></ad2>", "");
		}
	

		HashMap networkItem = null;
	
		AdResponse serverResponse =  null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new ByteArrayInputStream(responseXML.getBytes()), "UTF-8");
		Ration curRation = null;
		int eventType = parser.getEventType();
		
		L.i(TAG(), "PullParseXML start");

		int urlType = -1;
		int videoResType = -1;
		// Elements read with nextText have their end tag consumed, so the END_TAG case only fires
		// for container elements such as nw and ad_res.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_TAG: {
					// Fields are stored only after the root element has created serverResponse;
					// elements before it are skipped.
					if ("MogoADJson".equals(nodeName)) {
						serverResponse = new AdResponse();
					} else if ("status".equals(nodeName) && serverResponse != null) {
						serverResponse.setStatus(Integer.parseInt(parser.nextText()));
					}else if ("pit".equals(nodeName) && serverResponse != null) {
						serverResponse.setPromptInstall(Integer.parseInt(parser.nextText()));
					}else if ("ad_url".equals(nodeName) && serverResponse != null && !isDownLoadAd) {
						serverResponse.setAd_url(parser.nextText());
					}else if ("ad_html".equals(nodeName) && serverResponse != null && !isDownLoadAd) {
						serverResponse.setAd_html(parser.nextText());
					}
					
					else if ("ad_pop".equals(nodeName) && serverResponse != null ) {
						isPopAd = true;
					}else if ("title".equals(nodeName) && serverResponse != null ) {
						serverResponse.setTitle(parser.nextText());
					}else if ("desc".equals(nodeName) && serverResponse != null ) {
						serverResponse.setDesc(parser.nextText());
					}else if ("logo_H".equals(nodeName) && serverResponse != null ) {
						serverResponse.setLogo_h(parser.nextText());
					}else if ("logo_L".equals(nodeName) && serverResponse != null ) {
						serverResponse.setLogo_l(parser.nextText());
					}else if ("confirm".equals(nodeName) && serverResponse != null ) {
						serverResponse.setConfirm(parser.nextText());
					}else if ("cancel".equals(nodeName) && serverResponse != null ) {
						serverResponse.setCancel(parser.nextText());
					}else if ("clk".equals(nodeName) && serverResponse != null ) {
						serverResponse.setClk(parser.nextText());
					}
					else if ("clktype".equals(nodeName) && serverResponse != null) {
						serverResponse.setClktype(parser.nextText());
					}
					else if ("ad_url2".equals(nodeName) && serverResponse != null && isDownLoadAd) {
						serverResponse.setAd_url(parser.nextText());
					}else if ("ad_html2".equals(nodeName) && serverResponse != null && isDownLoadAd) {
						serverResponse.setAd_html(parser.nextText());
					}
					else if ("la_type".equals(nodeName) && serverResponse != null) {
						serverResponse.setLa_type(Integer.parseInt(parser.nextText()));
					}else if ("wh".equals(nodeName) && serverResponse != null) {
						serverResponse.setWh(parser.nextText());
					}else if ("rm".equals(nodeName) && serverResponse != null) {
						serverResponse.setRm(Integer.parseInt(parser.nextText()));
					}else if ("sid".equals(nodeName) && serverResponse != null) {
						serverResponse.setSid(parser.nextText());
					}else if ("adid".equals(nodeName) && serverResponse != null) {
						serverResponse.setAdid(parser.nextText());
					}else if("adsize".equals(nodeName) && serverResponse != null){
						serverResponse.setAdSize(Integer.parseInt(parser.nextText()));
					}else if ("name".equals(nodeName) && serverResponse != null) {
						// name also writes the title, so whichever of title or name comes later
						// wins.
						serverResponse.setTitle(parser.nextText());
					}
					else if("ach".equals(nodeName) && serverResponse != null){
						serverResponse.setAch(Integer.parseInt(parser.nextText()));
					}else if ("imp_url".equals(nodeName) && serverResponse != null) {
						urlType = 0;
					} else if ("clk_url".equals(nodeName) && serverResponse != null) {
						urlType = 1;
					}
					else if ("jsurl".equals(nodeName) && serverResponse != null) {
						urlType = 3;
					}else if ("durl".equals(nodeName) && serverResponse != null) {
						serverResponse.setDurl(parser.nextText());
					}else if ("iurl".equals(nodeName) && serverResponse != null) {
						serverResponse.setIurl(parser.nextText());
					}else if ("rurl".equals(nodeName) && serverResponse != null) {
						serverResponse.setRurl(parser.nextText());
					}else if ("pkg".equals(nodeName) && serverResponse != null) {
						serverResponse.setPkg(parser.nextText());
					}else if ("ad_res".equals(nodeName) && serverResponse != null) {
						// Inside ad_res, url becomes the video URL and type the video type;
						// videoResType is set back to -1 on the next END_TAG.
						urlType = 2;
						videoResType = 2;
					}

					else if ("type".equals(nodeName) && serverResponse != null) {
						switch (videoResType) {
						case 2:
							serverResponse.setVideoType(Integer.parseInt(parser.nextText()));
							break;
						default:
							serverResponse.setType(Integer.parseInt(parser.nextText()));
							// Outside ad_res the server's type replaces the ration's type; a
							// failed request restores it from adType.
							getRation().type = serverResponse.getType();
							break;
						}
					} else if ("closable".equals(nodeName) && serverResponse != null) {
						serverResponse.setVideoClosable(Integer.parseInt(parser.nextText()));
					} else if ("clkUrl".equals(nodeName) && serverResponse != null) {
						serverResponse.setVideoClkUrl(parser.nextText());
					} else if ("ext".equals(nodeName) && serverResponse != null) {
						serverResponse.setVideoExt(parser.nextText());
					} else if ("url".equals(nodeName) && serverResponse != null) {
						// Example: <imp_url><url>a</url><url>b</url></imp_url> gives an impression
						// list [a, b]; the list is created on the first url and appended to after
						// that.
						switch(urlType){
						case 0:
							if(serverResponse.getImp_url() == null){
								ArrayList temp = new ArrayList();
								temp.add(parser.nextText());
								serverResponse.setImp_url(temp);
							}else{
								serverResponse.getImp_url().add(parser.nextText());
							}
							break;
						case 1:
							if(serverResponse.getClk_url() == null){
								ArrayList temp = new ArrayList();
								temp.add(parser.nextText());
								serverResponse.setClk_url(temp);
							}else{
								serverResponse.getClk_url().add(parser.nextText());
							}
							break;
						case 2:
							serverResponse.setVideoUrl(parser.nextText());
							break;
						case 3:
							if(serverResponse.getMogo_adjs_url() == null){
								ArrayList temp = new ArrayList();
								temp.add(parser.nextText());
								serverResponse.setMogo_adjs_url(temp);
							}else{
								serverResponse.getMogo_adjs_url().add(parser.nextText());
							}
							break;
						}
					}else if ("ssid".equals(nodeName) && serverResponse != null) {
						serverResponse.setSsid(parser.nextText());
					} 
					else if ("networks".equals(nodeName) && serverResponse != null) {
						// Created fresh for each networks element; nw entries are appended to it
						// as they close.
						serverResponse.setNetworks(new ArrayList());
					} else if ("nw".equals(nodeName) && serverResponse != null) {
						
						curRation = new Ration();
						// The type is the first attribute's value minus 2000, so an attribute of
						// 2005 gives type 5; a non-numeric or missing attribute throws.
						curRation.type = Integer.parseInt(parser.getAttributeValue(0)) - 2000;
						
						networkItem = new HashMap();
					} else if (networkItem != null && serverResponse != null) {
						networkItem.put(nodeName, parser.nextText());
					}
					break;
				}

				case XmlPullParser.END_TAG: {
					videoResType = -1;
					// On the nw end tag the collected children become the ration key: one child
					// gives its text, e.g. {appid:x} gives "x"; several give a JSON object string;
					// none gives an empty key and the ration is not added.
					if (networkItem != null) {
						String key = "";
						if(networkItem.size() > 1){
							 key = mapToJson(networkItem);
						}else{
							Iterator iterator = networkItem.keySet().iterator();
							if (iterator.hasNext()) {
								key =(String)  networkItem.get(iterator.next());
							}
						}
						if(!TextUtils.isEmpty(key) && curRation != null ){
							curRation.key =key;
							ArrayList arr = serverResponse.getNetworks();
							if(arr != null){
								arr.add(curRation);
							}
						}
						networkItem.clear();
						networkItem = null;
						// networkItem is cleared and set to null so the next child element is not
						// stored into a finished network.
						videoResType = -1;
					}
					break;
				}

			}
			eventType = parser.next();
		}
		L.i(TAG(), "PullParseXML end");
		
		
		try {
			// For rich-media ads with an ad_url, the page is fetched now and kept as rmHtml for
			// loadAdView; a failed fetch is only logged.
			if(serverResponse.getRm() == 1 && !TextUtils.isEmpty(serverResponse.getAd_url())){
				serverResponse.setRmHtml(new MyworkNetWorkHelper().getContentByGetType(serverResponse.getAd_url()));
				L.e(TAG(), "adurl to rehtml");
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e(TAG(), "adurl to rehtml err:"+e);
		}
		
		try {
			if(serverResponse != null){
				// For the two type codes checked, a non-empty adid replaces the ration's nid,
				// which later tracking and the handshake use.
				if(!TextUtils.isEmpty(serverResponse.getAdid()) && (serverResponse.getType() == 1027 || serverResponse.getType() == 2027)){
					 getRation().nid = serverResponse.getAdid();
				}
				if(serverResponse.getClk_url() != null){
					RIBInterstitialCount.setClickList(serverResponse.getClk_url()); 
				}
				if(serverResponse.getImp_url() != null){
					 RIBInterstitialCount.setImpList(serverResponse.getImp_url());
				}
				 RIBInterstitialCount.setS2sSid(serverResponse.getSid());
			}
			// Key and type are copied to the count object even when the response had no root
			// element.
			RIBInterstitialCount.setS2sKey(getRation().key);
			RIBInterstitialCount.setS2sType(getRation().type+"");
		} catch (Exception e) {
			e.printStackTrace();
			L.e(TAG(), "s2sEntity adid e:"+e);
		}
		
		return serverResponse;
	}
	
	/**
	 * Reuses a third-level domain already on the ration; otherwise picks one at random and saves
	 * it there, so later calls for this ration use the same domain.
	 */
	private String pickThirdDomain(){
		String third = "com";
		try {
			if(getRation().thirdDomain != null && !getRation().thirdDomain.equals("")){
				third = getRation().thirdDomain ;
			}else{
				Random ra =new Random();
				ArrayList<String> arr = MyworkRequestDomain.getThirdDomains();
				// If the list is empty the modulo throws, and a nextInt of Integer.MIN_VALUE stays
				// negative after abs so get throws; both cases fall back to "com".
				int index = Math.abs(ra.nextInt())%arr.size();
				getRation().thirdDomain = arr.get(index);
				third = getRation().thirdDomain;
			}
		} catch (Exception e) {
			getRation().thirdDomain = "com";
			third = getRation().thirdDomain;
		}
		return third;
	}
	
	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		
	}

	/**
	 * Reads timeout and interval from the current config extra (a failure ends the request as
	 * failed), caches the config center and density, starts the timeout, then starts the request
	 * thread.
	 */
	@Override
	public void handle() {
		try {
			Extra extra = adidasmegeConfigInterfaceReference.get().getMyworkConfigCenter().adidasmegeConfigDataList.getCurConfigData().getExtra();
			if(extra != null){
				adTimeout = extra.ach;
				showInterval = extra.ib;
			}else{
				L.e(TAG(), " s2sInterstitial extra is null");
			}
		} catch (Exception e) {
			
			L.e(TAG(), " s2sInterstitial extra is null:"+e);
			sendInterstitialRequestResult(false);
			return;
		}
		
		try {
			configCenter = adidasmegeConfigInterfaceReference.get().getMyworkConfigCenter();
		} catch (Exception e) {
			configCenter = null;
		}
		
		density = MyworkScreenCalc.getDensity((Activity) adidasmegeConfigInterfaceReference.get().getActivityReference().get());
		// One timer covers the whole request and load, TIMEOUT_TIME plus 15 seconds; when it
		// fires, requestTimeOut reports failure.
		startTimer(TIMEOUT_TIME + 15000);
		
		try {
			// A WebView is created only to read the default user agent string; a failure leaves
			// userAgent empty.
			Context context = (Context) adidasmegeConfigInterfaceReference.get().getActivityReference().get();
			WebView w = new WebView(context);
			userAgent = w.getSettings().getUserAgentString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The runnable receives this adapter; if the thread cannot start, the request fails at
			// once.
			new Thread(new ItlRequestRunnable(this)).start();
		} catch (Exception e) {
			e.printStackTrace();
			sendInterstitialRequestResult(false);
		}
		
	}
	
	

	@Override
	public void requestTimeOut() {
		L.e(TAG(), "s2s time out");
		sendInterstitialRequestResult(false);
	}
	
	@Override
	public void onPageComplete() {
		sendInterstitialClickCount();
	}

	/**
	 * Reads the ad size from wh, such as "300,250" giving 300 by 250; an unparsable pair gives
	 * height 400 with width 320, and a single value or empty wh gives height 50. It then posts
	 * ItlPostRunnable to the config handler.
	 */
	void showApiAd() {
		int width = 320;
		L.i(TAG(), "s2sShowApiAd");
		int height;
		if(!TextUtils.isEmpty(adEntity.getWh())){
			String[] wh = adEntity.getWh().split(",");
			if(wh.length > 1){
				try {
					int parsedWidth = Integer.parseInt(wh[0]);
					height = Integer.parseInt(wh[1]);
					width = parsedWidth;
				} catch (Exception e) {
					height = 400;
				}
			}else{
				height = 50;
			}
		}else{
			height = 50;
		}
		density = MyworkScreenCalc.getDensity((Activity) adidasmegeConfigInterfaceReference.get().getActivityReference().get());
		MyworkScreenCalc.convertToScreenPixels(width, density);
		MyworkScreenCalc.convertToScreenPixels(height, density);
		Handler configHandler = adidasmegeConfigInterfaceReference.get().getHandler();
		// Without a config handler nothing is posted and the ad is not built from here.
		if(configHandler != null){
			configHandler.post(new ItlPostRunnable(this));
		}
	}

	/**
	 * Fires the click tracker for WebView ads before opening the target.
	 */
	void onAdClick(String url) {
		if(webView != null && webView instanceof AdWebView){
			((AdWebView)webView).tracker.trackClick(url, adEntity.getSid(), "" + adEntity.getType());
		}
		openClickTarget(url);
	}

	/**
	 * Builds the ad view from adEntity: a pop ad only needs a title, a rich-media page goes into
	 * MyworkRMWebView, and everything else goes into AdWebView through a URL or inline HTML.
	 */
	void loadAdView() {
		Activity a = null;
		try {
			a = (Activity) adidasmegeConfigInterfaceReference.get().getActivityReference().get();
		} catch (Exception e) {}
		
		if(a == null){
			return;
		}
		if(adEntity == null){
			sendInterstitialRequestResult(false);
			return;
		}
		// A pop ad is ready as soon as it has a non-blank title; the dialog helper is a shared
		// instance that gets this adapter's listener.
		if(isPopAd){
			if(adEntity.getTitle() != null && !adEntity.getTitle().trim().equals("")){
				itlDialogHelper = PopDialogHelper.getInstance();
				itlDialogHelper.setListener(new ItlDialogListener(this));
				sendInterstitialRequestResult(true);
			}else{
				sendInterstitialRequestResult(false);
			}
			return;
		}
		if(adEntity.getRm() == 1){
			// The rich-media view gets its own listener and a touch listener separate from the
			// plain ad's.
			webView = new MyworkRMWebView(a, new ItlRmViewListener(this), false);
			webView.setOnTouchListener(new ItlDownTouchListener(this));
			// mraid.js is swapped for the bridge and mraid scripts; only such pages are loaded as rich media
			boolean isMraidLoaded;
			// A URL ad uses the HTML fetched during parsing, with the ad URL as base so relative
			// paths resolve against it; inline HTML has no base URL.
			if(!TextUtils.isEmpty(adEntity.getAd_url())){
				String rmHtml = adEntity.getRmHtml();
				if(rmHtml.indexOf("mraid.js") > 0){
					rmHtml = rmHtml.replace("\"mraid.js\"",
							String.format(domainFormat, "\"http", "my", "adidasmege")
							+ "/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script><script type=\"application/javascript\" src=\""
							+ String.format(domainFormat, "http", "my", "adidasmege")
							+ "/SDK/IOS/rm/mogoRM/android_mraid.js\"");
					isMraidLoaded = true;
				}else{
					isMraidLoaded = false;
				}
				L.d(TAG(), ">>rmHtml>>" + rmHtml);
				if(isMraidLoaded){
					webView.loadDataWithBaseURL(adEntity.getAd_url(), rmHtml, "text/html", "UTF-8", null);
				}
			}else if(!TextUtils.isEmpty(adEntity.getAd_html())){
				String adHtml = adEntity.getAd_html();
				if(adHtml.indexOf("mraid.js") > 0){
					adHtml = adHtml.replace("\"mraid.js\"",
							String.format(domainFormat, "\"http", "my", "adidasmege")
							+ "/SDK/IOS/rm/mogoRM/android_mogo_bridge.js\"></script><script type=\"application/javascript\" src=\""
							+ String.format(domainFormat, "http", "my", "adidasmege")
							+ "/SDK/IOS/rm/mogoRM/android_mraid.js\"");
					isMraidLoaded = true;
				}else{
					isMraidLoaded = false;
				}
				L.d(TAG(), ">>rmHtml>>" + adHtml);
				if(isMraidLoaded){
					webView.loadDataWithBaseURL(null, adHtml, "text/html", "UTF-8", null);
				}
			}else{
				isMraidLoaded = false;
			}
			// A loaded rich-media page gets its own 10-second timer and returns here; if no script
			// was found, webView is replaced below by a plain AdWebView.
			if(isMraidLoaded){
				startTimer(10000);
				jsState = 0;
				return;
			}
		}
		// The JS counting flag set by loadJsResources decides how the AdWebView counts;
		// configCenter must be non-null here.
		webView = new AdWebView(a, configCenter.getIsJsCount());
		webView.setWebViewClient(new ItlWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		if(!TextUtils.isEmpty(adEntity.getAd_url())){
			jsState = 0;
			webView.loadUrl(adEntity.getAd_url());
		}else if(!TextUtils.isEmpty(adEntity.getAd_html())){
			String adHtml = adEntity.getAd_html();
			String loadAction = String.format(domainFormat, "adidasmege", "www", "adidasmege") + "?action=load";
			// jsState is 1 when the inline HTML already contains the load-action URL, and 0
			// otherwise and for URL ads.
			jsState = adHtml.indexOf(loadAction) == -1 ? 0 : 1;
			L.d(TAG(), "s2s adidasmegeJs : " + jsState);
			webView.loadDataWithBaseURL(null, adEntity.getAd_html(), "text/html", "UTF-8", null);
		}else{
			L.e(TAG(), "s2s Ad_url and Ad_html is null");
			sendInterstitialRequestResult(false);
		}
		// The touch listener is attached even when neither URL nor HTML was present and failure
		// has already been reported.
		webView.setOnTouchListener(new ItlTouchListener(this));
	}
	
	/**
	 * Injects each script from jsList as a javascript: URL, then one handshake script holding the
	 * tracking URL templates, size, nid/type list and the impression and click lists; it expects
	 * loadJsResources to have set jsList.
	 */
	public final void sendHandshake() {
		if(webView != null){
			for(int i = 0;i< jsList.size() ;i++){
				String jsRead = "javascript:" + (String)jsList.get(i);
				webView.loadUrl(jsRead);
			}
			
			String supportEventStr;
			boolean isOrientation = MyworkUtil.isOrientationSupported((Activity) adidasmegeConfigInterfaceReference.get().getActivityReference().get());
			// Orientation support adds event code 24 to the always-listed 25.
			if(isOrientation){
				supportEventStr = "24,25";
			}else{
				supportEventStr = "25";
			}
			
			JSONArray imps = new JSONArray();
			JSONArray clks = new JSONArray();
			if(adEntity != null && adEntity.getImp_url() != null && adEntity.getImp_url().size() > 0){
				ArrayList arr = adEntity.getImp_url();
				for(int i = 0;i<arr.size();i++){
					imps.put((String)arr.get(i));
				}
			}
			
			if(adEntity != null && adEntity.getClk_url() != null && adEntity.getClk_url().size() > 0){
				ArrayList arr = adEntity.getClk_url();
				for(int i = 0;i<arr.size();i++){
					clks.put((String)arr.get(i));
				}
			}
			
	
			// A two-part wh fills w and h as given; an empty wh gives 320 by 400; a single-part wh
			// leaves both empty.
			String w = "";
			String h = "";
			if(adEntity != null){
				if(!TextUtils.isEmpty(adEntity.getWh())){
					String[] wh = adEntity.getWh().split(",");
					if(wh.length > 1){
						h = "400";
						try {
							w = wh[0];
							h = wh[1];
						} catch (Exception e) {
							h = "400";
							w =  "320";
						}
					}
				}else{
					h = "400";
					w =  "320";
				}
			}
			
			// The {0}..{9} placeholders are kept literal here and passed to the script builder
			// with the other values.
			String adsInteract = "http://ins."+MyworkRequestDomain.getSecondDomain()+MyworkRequestDomain.getThirdDomain()+"/ins/req/{0}/{1}/{2}/{3}/{4}/{5}?mac={6}&imei={7}&androidid={8}{9}";
			String adsImp =  "http://ins."+MyworkRequestDomain.getSecondDomain()+MyworkRequestDomain.getThirdDomain()+"/ins/imp/{0}/{1}/{2}/{3}/{4}/{5}?mac={6}&imei={7}&androidid={8}{9}";
			String adsClk =  "http://ins."+MyworkRequestDomain.getSecondDomain()+MyworkRequestDomain.getThirdDomain()+"/ins/clk/{0}/{1}/{2}/{3}/{4}/{5}?mac={6}&imei={7}&androidid={8}{9}";
			
			// The current nid|type is added only while the map is turned into a string and removed
			// right after, so the shared map keeps its previous contents.
			HashMap nidsAndTypes = RIBInterstitialCount.getNidAndType();
			if(null ==nidsAndTypes){
			     nidsAndTypes = new HashMap();
			}
			 nidsAndTypes.put(getRation().nid+"|"+getRation().type,  getRation().nid+"|"+getRation().type);
			String startNids = MyworkUtil.mapToString(nidsAndTypes);
			nidsAndTypes.remove(getRation().nid+"|"+getRation().type);

			String urlFormatStr = "http://api2.%s%s/clk/{0}/{1}/{2}/{3}";
			urlFormatStr = String.format(urlFormatStr, MyworkRequestDomain.getSecondDomain(),MyworkRequestDomain.getThirdDomain());
			Context c = (Context)adidasmegeConfigInterfaceReference.get().getActivityReference().get();
			String joinScript = MyworkUtil.buildHandshakeScript(c, supportEventStr, 6, adsInteract, adsImp, adsClk, urlFormatStr, startNids,getRation().type+"",getRation().nid, adidasmegeConfigInterfaceReference.get().getMyworkConfigCenter().getAppid(), adidasmegeConfigInterfaceReference.get().getMyworkConfigCenter().getCountryCode(),imps,clks,w,h,"0");
				
			L.e(TAG(), "握手JS   "+joinScript);
			webView.loadUrl(joinScript);
		}else{
			L.d(TAG(), "记载JS，握手时webview为null");
		}
	}

	@Override
	public void sendAdapterCancel() {
		// Cancel and waiting state are passed on only to an AdWebView's tracker; the rich-media
		// view is skipped.
		if(webView != null && webView instanceof AdWebView){
			((AdWebView)webView).tracker.sendCancel();
		}
	}

	@Override
	public void sendAdapterIswait(boolean isWaitting) {
		super.sendAdapterIswait(isWaitting);
		if(webView != null && webView instanceof AdWebView){
			((AdWebView)webView).tracker.setWaiting(isWaitting);
		}
	}
	
	/**
	 * Shows the loaded ad: a pop dialog, a type-8 video in MyworkWebView, a rich-media page in
	 * AdDialogHelper, or a plain page in ShowFullScreenDialog scaled from the ad's wh.
	 */
	@Override
	public void showInterstitialAd() {
		Activity a = null;
		try {
			a = (Activity)adidasmegeConfigInterfaceReference.get().getActivityReference().get();
		} catch (Exception e) {}
		
		if(a == null || a.isFinishing()){
			return;
		}
		
		super.showInterstitialAd();
		
		// Checked again after the base call; the show stops if the activity began finishing in
		// between.
		if(a.isFinishing()){
			return;
		}
		
		if(isPopAd){
			itlDialogHelper.show(a, adEntity.getTitle(), adEntity.getLogo_h(), adEntity.getLogo_l(), adEntity.getDesc(), adEntity.getConfirm(), adEntity.getCancel());
		}
		else if(adEntity.getVideoType() == 8){
			// The adapter is registered in the shared cache under its toString key and the key
			// goes in the bundle so the video activity can find it; if the start fails the key is
			// removed and failure reported.
			InterstitialCache.getInstance();
			String key = toString();
			try {
				InterstitialCache.getSharedMap().put(key, this);
				Intent i = new Intent(a,MyworkWebView.class);
				Bundle b = new Bundle();
				b.putInt("promptInstall", adEntity.getPromptInstall());
				b.putSerializable("s2s", adEntity);
				b.putBoolean("isItl", true);
				b.putString("adidasmegeInterstitialSendCount", key);
				i.putExtras(b);
				a.startActivity(i);
			} catch (Exception e) {
				InterstitialCache.getSharedMap().remove(key);
				Log.e("adidasmege SDK", "You havn't register MyworkWebView at AndroidManifest");
				sendInterstitialRequestResult(false);
			}
		}else{
			if(webView != null && adEntity != null){
				if(adEntity.getRm() == 1){
					boolean useClose = false;
					try {
						// The dialog shows its own close button unless the page asked for a custom
						// close; a view that is not rich media falls back to showing it.
						useClose = ((MyworkRMWebView)webView).getUseCustomClose();
						useClose = !useClose;
					} catch (Exception e) {
						useClose = true;
					}
					if(webView != null){
						try {
							if(webView instanceof MyworkRMWebView){
								
								((MyworkRMWebView)webView).onShowFull();
							}
						} catch (Exception e) { }
					}
					if(adEntity.getAch() != 0){
						// A response ach of 5 makes the timeout 5000 ms; zero keeps the value from
						// config.
						adTimeout =adEntity.getAch()*1000;
					}
					adDialogHelper = new AdDialogHelper(a);
					adDialogHelper.setAdapter(this);
					adDialogHelper.setAdView(webView, useClose);
					adDialogHelper.show();
					sendInterstitialShowSucceed();
				}else{
				
				
				int[] wh = MyworkScreenCalc.getWidthAndHeight(a);
				if(wh == null ||  wh.length < 2){
					sendInterstitialRequestResult(false);
					return ;
				}
				// Both the screen size and the ad's wh must give two numbers, otherwise the show
				// fails before any dialog is created.
				String[] imgWAndH  = adEntity.getWh().split(",");
				if(imgWAndH == null ||  imgWAndH.length < 2){
					sendInterstitialRequestResult(false);
					return ;
				}
				float orgW = 0;
				float orgH = 0;
				try {
					orgW = Integer.parseInt(imgWAndH[0]);
					orgH = Integer.parseInt(imgWAndH[1]);
				} catch (Exception e) {
					L.e(TAG(), "get imgWAndH err:"+e);
					sendInterstitialRequestResult(false);
					return ;
				}
				// adSize 5 selects the max-window mode, which scales the ad to cover the screen
				// and offsets it to centre the overflow.
				boolean isMaxWin = adEntity.getAdSize() ==5;
				
				if(adEntity.getAch() != 0){
					adTimeout =adEntity.getAch()*1000;
				}

				fullScreenDialog = new ShowFullScreenDialog(a, isMaxWin, adTimeout,showInterval);
				fullScreenDialog.setMyworkAdapter(this);
				
				boolean showActivityClose = true;
				if(adEntity.getRm() == 1){
					try {
						showActivityClose = !((MyworkRMWebView)webView).getUseCustomClose();
						
					} catch (Exception e) {
						showActivityClose = true;
					}
				}

				if (isMaxWin) {
					int destWidth;
					int destHeight;
					int scaleHeight = 0;
					int scaleWidth = 0;
					int getX;
					int getY;
					
					if (isHorizontal) {

						// In landscape the ad's width is compared with wh[1] and its height with
						// wh[0]; for wh 720,1280 and ad 480x320 the larger boost is 1280/480,
						// giving 1280x853, scaleHeight 133, so x is 66 and y 0.
						double heightBoost = wh[1] / orgW;
						double widthBoost = wh[0] / orgH;

						double maxBoost = heightBoost >= widthBoost ? heightBoost : widthBoost;

						destWidth = (int) (orgW * maxBoost);
						destHeight = (int) (orgH * maxBoost);

						 scaleWidth =  destWidth - wh[1];
						 scaleHeight = destHeight - wh[0];
						
						if(scaleWidth > scaleHeight){
							getX = 0;
							getY = scaleHeight/2;
						}else if(scaleHeight> scaleWidth){
							getX = scaleWidth/2;
							getY = 0;
						}else{
							getX = 0;
							getY =0;
						}
						
						
						
						fullScreenDialog.showFullAdDialog(webView,
								showActivityClose,destWidth ,destHeight,getX,getY);
						if(adTimeout != 0){
							fullScreenDialog.startThread();
						}
						
					} else {

						// For screen 720x1280 and ad 320x480 the boosts are 1280/480 and 720/320;
						// the larger gives 853x1280, the 133-pixel overflow sits in scaleHeight,
						// so x is 66 and y 0.
						double heightBoost = wh[1] / orgH;
						double widthBoost = wh[0] / orgW;

						double maxBoost = heightBoost >= widthBoost ? heightBoost : widthBoost;

						destWidth = (int) (orgW * maxBoost);
						destHeight = (int) (orgH * maxBoost);
						
						 scaleHeight =  destWidth - wh[0];
						 scaleWidth = destHeight - wh[1];
						
						if(scaleWidth > scaleHeight){
							getX = 0;
							getY = scaleWidth/2;
						}else if(scaleHeight> scaleWidth){
							getX = scaleHeight/2;
							getY = 0;
						}else{
							getX = 0;
							getY =0;
						}
						fullScreenDialog.showFullAdDialog(webView,
								showActivityClose, destWidth ,destHeight,getX,getY);
						
						if(adTimeout != 0){
							fullScreenDialog.startThread();
						}
						
					}
					
				} else {
					// Without max-window the ad keeps its own size; landscape passes height and
					// width swapped.
					if (isHorizontal) {
						fullScreenDialog.showFullAdDialog(webView,
								showActivityClose,(int)orgH,(int)orgW,true);
						if(adTimeout != 0){
							fullScreenDialog.startThread();
						}
					} else {
						fullScreenDialog.showFullAdDialog(webView,
							showActivityClose, (int)orgW, (int)orgH,true);
						if(adTimeout != 0){
							fullScreenDialog.startThread();
						}
					}
					
				}
				// The show is reported once the dialog is up.
				sendInterstitialShowSucceed();	
				}
			}
		}
	}
	

	/**
	 * Gathers the ad's script URLs, reading each from a private SharedPreferences cache keyed by
	 * URL or fetching it with a 5-second timeout and caching it; one empty script discards all and
	 * falls back to the config center's scripts.
	 */
	public final void loadJsResources() {
		Activity a = null;
		try {
			a = (Activity) adidasmegeConfigInterfaceReference.get().getActivityReference().get();
		} catch (Exception e) {}
		
		if(a == null){
			return;
		}
		ArrayList<String> adsUrls = adEntity.getMogo_adjs_url();
		ArrayList<String> contents = new ArrayList<String>();
		SharedPreferences sharePreference = a.getSharedPreferences("adomogojs", Context.MODE_PRIVATE);
			if(adsUrls != null && adsUrls.size() > 0 ){
				for(int i = 0;i<adsUrls.size();i++){
					String adUrl = adsUrls.get(i);
					String nitiveContent = null;
					L.e(TAG(), "s2s Interstitial ad js url ==  "+adUrl);
					// The cache is keyed by the script URL, so a script is fetched once and read
					// from preferences on later ads.
					if(TextUtils.isEmpty(sharePreference.getString(adUrl, ""))){
						L.e(TAG(), "s2s Interstitial ad js  从网络获取并缓存");
						MyworkNetWorkHelper http = new MyworkNetWorkHelper(5000);
						nitiveContent = http.getContentByGetType(adUrl);
						sharePreference.edit().putString(adUrl, nitiveContent).commit();
					}else{
						L.e(TAG(), "s2s Interstitial ad js 缓存中读取");
						nitiveContent = sharePreference.getString(adUrl, "");
						
					}
					if(TextUtils.isEmpty(nitiveContent)){
						L.e(TAG(), "s2s Interstitial ad js 存在异常");
						// For URLs [u1, u2] where u2 comes back empty, the list is emptied and the
						// loop stops, so scripts are never half used.
						contents = new ArrayList<String>();
						break;
					}
					contents.add(nitiveContent);
					
				}
			}else{
				L.e(TAG(), "s2s Interstitial js url 没有返回");
			}
			// Any usable script list turns JS counting on; with none, counting is off and clicks
			// are counted by the adapter instead.
			if(contents.size() > 0){
				L.e(TAG(), "使用AD中的js");
				jsList = contents;
				configCenter.setIsJsCount(true);
			}else{
				try {
					if(configCenter.getMogo_js() != null && configCenter.getMogo_js().size() > 0){
						L.e(TAG(), "使用getinfo中的js");
						jsList = configCenter.getMogo_js();
						configCenter.setIsJsCount(true);
					}else{
						L.e(TAG(), "之前逻辑发送统计");
						configCenter.setIsJsCount(false);
					}
				} catch (Exception e) {
					L.e(TAG(), "之前逻辑发送统计");
					configCenter.setIsJsCount(false);
				}
			}
	}

	@Override
	public void clearCache() {
		// Only drops this adapter's reference to the view; the view itself is not destroyed here.
		if(webView != null){
			webView = null;
		}
	}
	
	/**
	 * Reads the text of two named elements, tag1 into the holder's url and tag2 into its title,
	 * once the root element has created the holder; later occurrences overwrite earlier ones and
	 * any parse error returns null.
	 */
	private ItlInfoHolder parseXml(InputStream inputStream,String tag1,String tag2){
		ItlInfoHolder xml = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			pullParser.setInput(inputStream, "UTF-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					if ("MogoADJson".equals(nodeName)) {
						xml =  new ItlInfoHolder();
					}else if(tag1.equals(nodeName)){
						if(xml != null){
							xml.setUrl(pullParser.nextText());
						}
					} else if (tag2.equals(nodeName)) {
						if(xml != null){
							xml.setTitle(pullParser.nextText());
						}
					}
					break;
				}
				}
				eventType = pullParser.next();
			}
		} catch (Exception e) {
			xml = null;
		}

		return xml;
	}

	@Override
	public boolean onInterstitialVideoSendClick() {
		L.d("adidasmege SDK", "onInterstitialVideoSendClick");
		// Opens the video's click URL through the usual click path; returns false when there is no
		// ad or no URL.
		if(adEntity != null && !TextUtils.isEmpty(adEntity.getVideoClkUrl())){
			openClickTarget(adEntity.getVideoClkUrl());
			return true;
		}
		return false;
	}

	/**
	 * The video interstitial (built with a ViewGroup) plays: the S2S ad shows as it does in the
	 * plain interstitial, a video in MyworkWebView.
	 */
	@Override
	public void startVideo() {
		// Video start runs the normal show path, which sends type-8 ads to MyworkWebView.
		showInterstitialAd();
	}

	@Override
	public void onInterstitialVideoSendCloseed() {
		sendInterstitialCloseed(false);
	}

	@Override
	public void onInterstitialVideoSendResult(boolean isSuccess) {
		// A failed video removes this adapter from the shared cache; success counts as a show.
		if(!isSuccess){
			InterstitialCache.getInstance();
			String key = toString();
			try {
				InterstitialCache.getSharedMap().remove(key);
			} catch (Exception e) {}
		}else{
			sendInterstitialShowSucceed();
		}
	}

	@Override
	public void onInterstitialVideoEndSendResult() {
		super.onInterstitialVideoEndSendResult();
		// The play-end listener is called once and then cleared.
		if(adidasmegeCorePlayEndListener != null){
			adidasmegeCorePlayEndListener.playEnd();
			adidasmegeCorePlayEndListener = null;
		}
	}

	@Override
	public void openMogoBrowser() {
		// Browser events are passed on only to an AdWebView's tracker.
		if(webView != null && webView instanceof AdWebView){
			((AdWebView)webView).tracker.openBrowser();
		}
	}

	@Override
	public void mogoBrowserJump() {
		if(webView != null && webView instanceof AdWebView){
			((AdWebView)webView).tracker.browserJump();
		}
	}

	@Override
	public void mogoBrowserClose() {
		if(webView != null && webView instanceof AdWebView){
			((AdWebView)webView).tracker.browserClose();
		}
	}

	@Override
	public void mogoBrowserFinish() {
		if(webView != null && webView instanceof AdWebView){
			((AdWebView)webView).tracker.browserFinish();
		}
	}
	
	/**
	 * Opens a clicked URL by landing type: 0 uses the in-app MyworkWebView, 1 uses system intents
	 * chosen by scheme, others are only logged; afterwards an open full-screen dialog is closed
	 * and reported.
	 */
	final void openClickTarget(String targetUrl) {
		Activity a = null;
		try {
			a = (Activity) adidasmegeConfigInterfaceReference.get().getActivityReference().get();
		} catch (Exception e) {}
		if(a == null ||adEntity == null || TextUtils.isEmpty(targetUrl)){
			return;
		}
		
	
		if(adEntity.getLa_type() == 0){
			
			if(webView != null && webView instanceof AdWebView){
				((AdWebView)webView).tracker.setClickType(1);
			}
			
			L.d("adidasmege SDK", "s2s La_type : 0");
			SendClickSingleton.getInstance();
			JsSingleton.getInstance();
			// The adapter is registered in both shared maps under its toString key, passed in the
			// bundle, so the browser activity can call back for scripts and click counting.
			String key = toString();
		try {
			JsSingleton.getSharedMap().put(key, this);
			SendClickSingleton.getSharedMap().put(key, this);
			Intent i = new Intent(a,MyworkWebView.class);
			
			
			Bundle b = new Bundle();
			// Download details are added only when at least one of durl, iurl, rurl or pkg is
			// present.
			if(!TextUtils.isEmpty(adEntity.getDurl()) || !TextUtils.isEmpty(adEntity.getIurl()) || !TextUtils.isEmpty(adEntity.getRurl()) || !TextUtils.isEmpty(adEntity.getPkg())){
				b.putString("mogo_title", adEntity.getTitle());
				b.putString("durl", adEntity.getDurl());
				b.putString("iurl", adEntity.getIurl());
				b.putString("rurl", adEntity.getRurl());
				b.putString("pkg", adEntity.getPkg());
			}
			
			b.putInt("promptInstall", adEntity.getPromptInstall());
			b.putString("link", targetUrl);
			b.putString("sendClickSingleton", key);
			i.putExtras(b);
			a.startActivity(i);
		} catch (Exception e) {
			// If the in-app browser cannot start, the registrations are undone and the URL opens
			// in an external viewer, which is counted as a click here.
			try {
				SendClickSingleton.getSharedMap().remove(key);
				JsSingleton.getSharedMap().remove(key);
				Intent actionView = new Intent();
				actionView.setAction("android.intent.action.VIEW");
				Uri uri = Uri.parse(targetUrl);
				actionView.setData(uri);
				a.startActivity(actionView);
				sendInterstitialClickCount();
			} catch (Exception e2) {
				L.e(TAG(), "s2s startActivity err:"+e2);
			}
		}
	
	}else if(adEntity.getLa_type() == 1){
		
		if(webView != null && webView instanceof AdWebView){
			((AdWebView)webView).tracker.setClickType(2);
		}
		
		L.d("adidasmege SDK", "s2s La_type : 1");
		
		Uri uri = Uri.parse(targetUrl); 
		 
		// tel: opens the dialer rather than calling, and adds NEW_TASK.
		if (targetUrl.startsWith("tel:")){
			try {
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				a.startActivity(it); 
			} catch (Exception e) {
				L.e(TAG(), "s2s Can't call:"+e);
			}
		} else if (targetUrl.startsWith("mailto:")) {
			try {
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);				
				a.startActivity(it);
			} catch (Exception e) {
				L.e(TAG(), "s2s Can't mailto:"+e);
			}
		} else if (targetUrl.startsWith("sms")) {
			try {
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				a.startActivity(it);
			} catch (Exception e) {
				L.e(TAG(), "s2s Can't sms:"+e);
			}
		} else if (targetUrl.startsWith("http:")) {
			
 // Plain http links ending in .mp3 or .mp4 open with an audio or video MIME type; https and other
 // schemes fall to the generic VIEW branch below.
 if(targetUrl.toLowerCase().endsWith(".mp3")){
				try {
					Intent actionView = new Intent();
			        actionView.setAction("android.intent.action.VIEW");
			        Uri uri1 = Uri.parse(targetUrl);
			        actionView.setDataAndType(uri1, "audio/*");
			        a.startActivity(actionView);
				} catch (Exception e) {
					L.e(TAG(), "s2s startActivity err(mp3):"+e);
				}
			
		}else if(targetUrl.toLowerCase().endsWith(".mp4")){
			try {
				Intent actionView = new Intent();
		        actionView.setAction("android.intent.action.VIEW");
		        Uri uri2 = Uri.parse(targetUrl);
		        actionView.setDataAndType(uri2, "video/*");
		        a.startActivity(actionView);
			} catch (Exception e) {
				L.e(TAG(),  "s2s startActivity err(mp4):"+e);
			}
		}else{
				try {
					Intent actionView = new Intent();
			        actionView.setAction("android.intent.action.VIEW");    
			        Uri url = Uri.parse(targetUrl);
			        actionView.setData(url);
			        a.startActivity(actionView);
				} catch (Exception e) {
					L.e(TAG(), "s2s startActivity err:"+e);
				}
			}
		} else {
			try {
				Intent actionView = new Intent();
		        actionView.setAction("android.intent.action.VIEW");    
		        Uri url = Uri.parse(targetUrl);
		        actionView.setData(url);
		        a.startActivity(actionView);
			} catch (Exception e) {
				L.e(TAG(), "s2s startActivity err:"+e);
			}
		}
		// With JS counting on, the click is left to the page scripts; otherwise the adapter counts
		// it here.
		if(!configCenter.getIsJsCount()){
			sendInterstitialClickCount();
		}
	}
	else{
		L.e(TAG(), "s2s nonsupport La_type : "+adEntity.getLa_type());
	}
	
	// A click on a full-screen ad also closes it, fires the close tracker and reports the ad
	// closed.
	if(fullScreenDialog != null){
		if(webView instanceof AdWebView){
			((AdWebView)webView).tracker.sendClose();
		}
		fullScreenDialog.closeDialog();
		sendInterstitialCloseed(false);
	}
	
	}

	@Override
	public void closeInterstitialAD() {
		// Closes whichever container is open: the full-screen dialog with a close tracker, or the
		// rich-media dialog after the view is told it left full screen.
		super.closeInterstitialAD();
		
		L.d(TAG(), "MyworkItlAdapter closeInterstitialAD");
		if (fullScreenDialog != null) {
			if(webView instanceof AdWebView){
				((AdWebView)webView).tracker.sendClose();
			}
			fullScreenDialog.closeDialog();
			
		}
		
		if(adDialogHelper != null){
			if(webView != null){
				try {
					if(webView instanceof MyworkRMWebView){
						((MyworkRMWebView)webView).onCloseFull();
					}
				} catch (Exception e) { }
			}
			adDialogHelper.dismiss();
		}
			
	}

	/**
	 * Log tag used by every log call in this adapter.
	 */
	private static String TAG() {
		return "adidasmege SDK";
	}

}
