/*
 * Builds an ad request for BeiJingMobileInterstitialApiAdapter, fetches it with blocking network
 * I/O, and turns the JSON reply into an HTML snippet for a WebView. run() reads device, network
 * and screen data through the adapter's weakly held activity, signs the parameter map, fills the
 * adapter's URL template and fetches it with the adapter's timeout. A reply with status "100" is
 * parsed into adapter.ad, which BeiJingMobileWebViewClient later reads. The finished HTML is
 * posted to the adapter's Handler inside a BeiJingInterstitialLoadRunnable. Each failure path,
 * including any exception, reports false through sendInterstitialRequestResult and returns.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

final class BeiJingMobileAdRequest implements Runnable {
	/**
	 * 私有配置信息适配器参考
	 */
	private BeiJingMobileInterstitialApiAdapter adapter;
	
	/**
	 * 构造器
	 * @param adapter
	 */
	BeiJingMobileAdRequest(BeiJingMobileInterstitialApiAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * 实现Runnable的方法，构造URL请求广告
	 */
	@Override
	public final void run() {
		// The activity is held only through a WeakReference, so a missing reference or a collected
		// activity fails the request at once, because the lookups below all need the activity.
		WeakReference<Activity> activityReference = adapter.configInterface.getActivityReference();
		if (activityReference == null) {
			adapter.sendInterstitialRequestResult(false);
			return;
		}
		Activity activity = activityReference.get();
		if (activity == null) {
			adapter.sendInterstitialRequestResult(false);
			return;
		}
		try {
			Ration ration = adapter.getRation();
			String key = ration.key;// 应用标识
			String package_name = GetUserInfo.getPackageName(activity);// 包名
			String uuid = GetUserInfo.getImei(activity);// IMEI
			String operator_name = GetUserInfo.getProvidersName(activity);// 运营商名字
			// The operator id defaults to 4, and only three exact carrier names map to 1, 2 and 3.
			// A null provider name throws on equals() and ends in the catch below as a failure.
			String operator = "4";// 运营商id
			if (operator_name.equals("中国移动")) {
				operator = "1";
			} else if (operator_name.equals("中国联通")) {
				operator = "2";
			} else if (operator_name.equals("中国电信")) {
				operator = "3";
			} else {
				operator = "4";
			}
			String client = "1";// 操作系统id
			String ip = GetUserInfo.getIpAddress();// ip地址
			String os_version = Build.VERSION.RELEASE;// 手机系统版本
			String aw = "";// 广告位的宽度
			String ah = "";// 广告位的高度
			String adspacetype = "";// 广告位类型
			// The slot size follows the configured ad type. Type 2 asks for a 320x50 slot of
			// spacetype 1. Type 128 asks for spacetype 2 at 780x400 in landscape or 480x700 in
			// portrait. Any other type falls through to a 480x700 slot of spacetype 1.
			if (adapter.configCenter.getAdType() == 2) {// 标准广告
				aw = "320";
				ah = "50";
				adspacetype = "1";
			} else if (adapter.configCenter.getAdType() == 128) {// 全屏广告
				if (MyworkScreenCalc.getScreenIsHorizontal(activity)) {// 横屏
					aw = "780";
					ah = "400";
				} else {// 竖屏
					aw = "480";
					ah = "700";
				}
				adspacetype = "2";
			} else {// 插屏
				aw = "480";// 插屏的宽度
				ah = "700";// 插屏的高度
				adspacetype = "1";
			}
			String timestamp = new Date().getTime() + "";// 当前时间戳
			String density = MyworkScreenCalc.getDensity(activity) + "";// 屏幕密度
			String pw = "";// 真实手机宽度
			String ph = "";// 真实手机高度
			// pw and ph stay empty strings unless the helper returns at least two entries, read as
			// width then height.
			int[] screen = MyworkScreenCalc.getWidthAndHeight(activity);
			if (screen.length > 1) {
				pw = screen[0] + "";
				ph = screen[1] + "";
			}
			// The map and the format call below carry the same values, so they must change
			// together. In the format arguments verify sits between timestamp and density, and the
			// template's placeholders must follow that order.
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("key", "mogo");
			parameters.put("plat", "3");
			parameters.put("appid", key);
			parameters.put("packagename", package_name);
			parameters.put("uuid", uuid);
			parameters.put("client", client);
			parameters.put("operator", operator);
			parameters.put("adspacetype", adspacetype);
			parameters.put("ip", ip);
			parameters.put("os_version", os_version);
			parameters.put("aw", aw);
			parameters.put("ah", ah);
			parameters.put("timestamp", timestamp);
			parameters.put("density", density);
			parameters.put("pw", pw);
			parameters.put("ph", ph);
			String verify = BeiJingMobileApiAdapter.sign(parameters, "mogo");
			// The template receives 17 arguments in a fixed order, with verify computed from the
			// map above.
			String reUrl = String.format(adapter.requestUrlTemplate, "mogo", "3", key, package_name, uuid, client, operator, adspacetype, ip, os_version, aw, ah, timestamp, verify, density, pw, ph);
			L.d("adidasmege SDK", "BeiJingMobile api reurl:" + reUrl);
			String htmlStr = new MyworkNetWorkHelper(BeiJingMobileInterstitialApiAdapter.TIMEOUT_TIME).getContentByGetType(reUrl);
			L.i("adidasmege SDK", "BeiJingMobile api htmlStr:" + htmlStr);
			// A null or empty body fails the request. Otherwise the body must be JSON with a
			// status field, and only "100" is parsed. A missing status makes getString throw,
			// which the outer catch turns into a failure.
			if (TextUtils.isEmpty(htmlStr)) {
				adapter.sendInterstitialRequestResult(false);
				L.e("adidasmege SDK", "BeiJingMobile api htmlStr is null");
				return;
			} else {
				JSONObject json = new JSONObject(htmlStr);
				String status = json.getString("status");
				if (status.equals("100")) {
					adapter.ad = BeiJingMobileApiAdapter.parseAdData(htmlStr);// 解析json
				} else {
					adapter.sendInterstitialRequestResult(false);
					L.e("adidasmege SDK", "BeiJingMobile api status is not 100  status == " + status);
					return;
				}
				// parseAdData can return null, which also fails the request. Once set, adapter.ad
				// is shared with the WebView client, which reads its type to decide load success
				// and click reporting.
				if (adapter.ad == null) {
					adapter.sendInterstitialRequestResult(false);
					return;
				}
			}
			// Each template appends to this header, which declares UTF-8 and clears padding,
			// margin and link underlines. Rich media (type 3) replaces the header with the server
			// body instead.
			String htmlData = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";// 要展示的Html类型
			switch (adapter.ad.getAd_type()) {
			case 1://纯图片
				if (TextUtils.isEmpty(adapter.ad.getUrl()) || TextUtils.isEmpty(adapter.ad.getImg())) {
					adapter.sendInterstitialRequestResult(false);
					return;
				}
				// Banner images (type 2) are fixed at 320x50, while full-screen and interstitial
				// images stretch to 100%. The "100%" values are passed as format arguments so the
				// literal % signs are not read as format syntax.
				if (adapter.configCenter.getAdType() == 2) {// 标准广告
					htmlData += String.format("<a href='%s'><img onerror=\"window.javaScriptInterface.adidasmegeImageOnError();\" onload=\"window.javaScriptInterface.adidasmegeImageOnload();\"  width='320' height='50' src='%s'></img></a>", TextUtils.htmlEncode(adapter.ad.getUrl()), TextUtils.htmlEncode(adapter.ad.getImg()));
				} else {// 全屏、插屏
					htmlData += String.format("<a href='%s'><img onerror=\"window.javaScriptInterface.adidasmegeImageOnError();\" onload=\"window.javaScriptInterface.adidasmegeImageOnload();\"  width='%s' height='%s' src='%s'></img></a>", TextUtils.htmlEncode(adapter.ad.getUrl()), "100%", "100%", TextUtils.htmlEncode(adapter.ad.getImg()));
				}
				break;
			case 2://图文
				// Type 2 needs both an icon and text. It renders a 320x50 strip whose background
				// is "#" plus the server color, with each inserted value HTML-escaped.
				if (TextUtils.isEmpty(adapter.ad.getIconurl()) || TextUtils.isEmpty(adapter.ad.getAdtext())) {
					adapter.sendInterstitialRequestResult(false);
					return;
				}
				htmlData += String.format("<div style='width:320px;height:50px;background-color:%s'><a href='www.baidui.com'><img onerror=\"window.javaScriptInterface.adidasmegeImageOnError();\" onload=\"window.javaScriptInterface.adidasmegeImageOnload();\" style='width:44px;height:44px;float:left;padding-bottom:3; padding-left:3; padding-right:6; padding-top:3;' src='%s'></img> <table width=\"267\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" ><tr height=\"50\"><td height=\"50\"align=\"left\" >%s</td></tr></table></a></div>", TextUtils.htmlEncode("#" + adapter.ad.getBackgroundcolor()), TextUtils.htmlEncode(adapter.ad.getIconurl()), TextUtils.htmlEncode(adapter.ad.getAdtext()));
				break;
			case 3://富媒体
				if (TextUtils.isEmpty(adapter.ad.getBody())) {
					adapter.sendInterstitialRequestResult(false);
					return;
				}
				// The rich-media body is used as is, unescaped and without the header. For type 3
				// the WebView client reports success when the page finishes loading.
				htmlData = adapter.ad.getBody();
				break;
			case 4://纯图片处理
				if (TextUtils.isEmpty(adapter.ad.getImg())) {
					adapter.sendInterstitialRequestResult(false);
					return;
				}
				htmlData += String.format("<a href='www.baidui.com'><img onerror=\"window.javaScriptInterface.adidasmegeImageOnError();\" onload=\"window.javaScriptInterface.adidasmegeImageOnload();\" width='320' height='50' src='%s'></img></a>", TextUtils.htmlEncode(adapter.ad.getImg()));
				break;
			default://类型错误的广告
				adapter.sendInterstitialRequestResult(false);
				return;
			}
			// The HTML is loaded by posting a BeiJingInterstitialLoadRunnable to the adapter's
			// Handler, so without a Handler the request can only fail.
			Handler handler = adapter.configInterface.getHandler();
			if (handler == null) {
				adapter.sendInterstitialRequestResult(false);
				L.e("adidasmege SDK", "BeiJingMobile api handler is null");
			} else {
				handler.post(new BeiJingInterstitialLoadRunnable(adapter, htmlData));
			}
		} catch (Exception e) {
			// Any exception here, from a null field, JSON parsing or the network call, ends in a
			// failed result.
			e.printStackTrace();
			L.e("adidasmege SDK", "BeiJingMobile api RequestAd error : " + e.getMessage());
			adapter.sendInterstitialRequestResult(false);
		}
	}
}
