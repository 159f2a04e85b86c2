/*
 * Requests one ad on a background thread. It gathers app, device, carrier and screen values, signs
 * them, fetches the reply and checks its JSON status. It then parses the reply into adapter.adData
 * and turns the ad into an HTML string. The HTML is posted through the ad view's handler as a
 * BeiJingLoadRunnable. Every early exit, and any exception, reports failure with sendResult(false,
 * null). For ad type 3, success is reported later by BeiJingWebViewClient.
 */
package com.zalroro.mywork.adp.adapters;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 请求广告线程
 * 
 * 
 */
final class BeiJingRequestRunnable implements Runnable {

	private BeiJingMobileApiAdapter adapter;

	BeiJingRequestRunnable(BeiJingMobileApiAdapter adapter) {
		this.adapter = adapter;
	}

	public final void run() {
		try {
			// 参数
			String appid = adapter.getRation().key;
			String packagename = GetUserInfo.getPackageName(adapter.context);
			String uuid = GetUserInfo.getImei(adapter.context);
			String operator;
			String providersName = GetUserInfo.getProvidersName(adapter.context);
			// Three exact carrier names map to codes 1, 2 and 3. Any other name becomes 4.
			if (providersName.equals("中国移动"))
				operator = "1";
			else if (providersName.equals("中国联通"))
				operator = "2";
			else if (providersName.equals("中国电信"))
				operator = "3";
			else
				operator = "4";
			String ip = GetUserInfo.getIpAddress();
			String os_version = Build.VERSION.RELEASE;
			String aw;
			String ah;
			// Ad type 2 asks for a 320x50 slot. Every other type asks for 480x700.
			if (adapter.configCenter.getAdType() == 2) {
				aw = "320";
				ah = "50";
			} else {
				aw = "480";
				ah = "700";
			}
			// Milliseconds since the epoch, as a decimal string.
			String timestamp = "" + (new Date().getTime());
			String density = "" + MyworkScreenCalc.getDensity(adapter.context);
			String pw = "";
			String ph = "";
			// The screen size stays "" for both values if the array has fewer than two entries.
			int[] ws = MyworkScreenCalc.getWidthAndHeight(adapter.context);
			if (ws.length > 1) {
				pw = "" + ws[0];
				ph = "" + ws[1];
			}

			// 计算签名
			HashMap params = new HashMap();
			params.put("key", "YOUR_PARTNER_KEY");
			params.put("plat", "3");
			params.put("appid", appid);
			params.put("packagename", packagename);
			params.put("uuid", uuid);
			params.put("client", "1");
			params.put("operator", operator);
			params.put("adspacetype", "1");
			params.put("ip", ip);
			params.put("os_version", os_version);
			params.put("aw", aw);
			params.put("ah", ah);
			params.put("timestamp", timestamp);
			params.put("density", density);
			params.put("pw", pw);
			params.put("ph", ph);
			// The same key string is a signed parameter and is also passed as the second argument
			// to sign.
			String signature = BeiJingMobileApiAdapter.sign(params, "YOUR_PARTNER_KEY");

			// There are 17 arguments in placeholder order: key, plat, appid, packagename, uuid,
			// client, operator, adspacetype, ip, os_version, aw, ah, timestamp, signature,
			// density, pw, ph. The signature comes after the timestamp.
			String reurl = String.format(adapter.requestUrlFormat, "YOUR_PARTNER_KEY", "3",
					appid, packagename, uuid, "1", operator, "1", ip,
					os_version, aw, ah, timestamp, signature, density, pw, ph);
			L.d("adidasmege SDK", "BeiJingMobile api reurl:" + reurl);
			// Uses the adapter's TIMEOUT_TIME, so a slow server ends here as an empty result or an
			// exception.
			String htmlStr = new MyworkNetWorkHelper(
					BeiJingMobileApiAdapter.TIMEOUT_TIME)
					.getContentByGetType(reurl);
			L.i("adidasmege SDK", "BeiJingMobile api htmlStr:" + htmlStr);

			if (TextUtils.isEmpty(htmlStr)) {
				adapter.sendResult(false, null);
				L.e("adidasmege SDK", "BeiJingMobile api htmlStr is null");
				return;
			}

			JSONObject jsonObject = new JSONObject(htmlStr);
			String statusStr = jsonObject.getString("status");
			// Only status "100" continues. A missing "status" key throws and is handled in the
			// catch below.
			if (!statusStr.equals("100")) {
				adapter.sendResult(false, null);
				L.e("adidasmege SDK", "BeiJingMobile api status is not 100  status == "
						+ statusStr);
				return;
			}

			// 解析广告数据
			adapter.adData = adapter.parseAdData(htmlStr);
			if (adapter.adData == null) {
                adapter.sendResult(false, null);
                return;
            }

            // 展示显示类型广告
            String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
                    + "<style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
            switch (adapter.adData.getAd_type()) {
                case 1: // 带链接的图片
                    // The anchor is added only when the ad type is 2. For any other ad type, the
                    // page is just the header.
                    if (TextUtils.isEmpty(adapter.adData.getUrl()) || TextUtils.isEmpty(adapter.adData.getImg())) {
                        adapter.sendResult(false, null);
                        return;
                    }
                    if (adapter.configCenter.getAdType() == 2) {
                        html = html
                                + String.format(
                                "<a href='%s'><img onerror=\"window.javaScriptInterface.adidasmegeImageOnError();\" onload=\"window.javaScriptInterface.adidasmegeImageOnload();\" width='320' height='50' src='%s'></img></a>",
                                TextUtils.htmlEncode(adapter.adData.getUrl()), TextUtils.htmlEncode(adapter.adData.getImg()));
                    }
                    break;
                case 2: // 文字+图片
                    // The colour gets a "#" prefix, so "ff0000" becomes "#ff0000". The link target
                    // is fixed and does not use the ad's URL.
                    if (TextUtils.isEmpty(adapter.adData.getIconurl()) || TextUtils.isEmpty(adapter.adData.getAdtext())) {
                        adapter.sendResult(false, null);
                        return;
                    }
                    String backgroundColor = "#" + adapter.adData.getBackgroundcolor();
                    html = html
                            + String.format(
                            "<div style='width:320px;height:50px;background-color:%s'><a href='www.baidui.com'><img onerror=\"window.javaScriptInterface.adidasmegeImageOnError();\" onload=\"window.javaScriptInterface.adidasmegeImageOnload();\" style='width:44px;height:44px;float:left;padding-bottom:3; padding-left:3; padding-right:6; padding-top:3;' src='%s'></img> "
                                    + "<table width=\"267\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" "
                                    + "><tr height=\"50\"><td height=\"50\"align=\"left\" >%s</td></tr></table>"
                                    + "</a></div>", TextUtils.htmlEncode(backgroundColor), TextUtils.htmlEncode(adapter.adData.getIconurl()), TextUtils.htmlEncode(adapter.adData.getAdtext()));
                    break;
                case 3: // html
                    if (TextUtils.isEmpty(adapter.adData.getBody())) {
                        adapter.sendResult(false, null);
                        return;
                    }
                    // A type 3 body replaces the whole page, including the shared header.
                    html = adapter.adData.getBody();
                    break;
                case 4: // 图片
                    if (TextUtils.isEmpty(adapter.adData.getImg())) {
                        adapter.sendResult(false, null);
                        return;
                    }
                    html = html
                            + String.format(
                            "<a href='www.baidui.com'><img onerror=\"window.javaScriptInterface.adidasmegeImageOnError();\" onload=\"window.javaScriptInterface.adidasmegeImageOnload();\" width='320' height='50' src='%s'></img></a>",
                            TextUtils.htmlEncode(adapter.adData.getImg()));
                    break;
                // Unknown ad types are reported as failure.
                default:
                    adapter.sendResult(false, null);
                    return;
            }

            // Loading runs on the ad view's handler thread. A view that has no handler cannot load
            // anything, so the request fails instead.
            Handler mHandler = adapter.adView.getHandler();
            if (mHandler == null) {
                adapter.sendResult(false, null);
                L.e("adidasmege SDK", "BeiJingMobile api handler is null");
                return;
            }

            mHandler.post(new BeiJingLoadRunnable(adapter, html));
        } catch (Exception e) {
            e.printStackTrace();
            L.e("adidasmege SDK", "BeiJingMobile api RequestAd error : " + e.getMessage());
            adapter.sendResult(false, null);
        }
	}

}
