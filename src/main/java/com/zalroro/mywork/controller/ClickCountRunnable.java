/*
 * Sends up to three kinds of click report on the calling thread. Each is a blocking GET whose
 * status code is only logged: the platform click count, each third-party click URL held by
 * adsCount, and an S2S click when its data is complete. The platform count sits in its own try
 * block, so its failure never stops the other reports.
 */
package com.zalroro.mywork.controller;

import android.content.Context;
import android.text.TextUtils;

import com.zalroro.mywork.av.MyworkLayout;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.controller.count.AdsCount;
import com.zalroro.mywork.encryption.MD5;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkRequestDomain;
import com.zalroro.mywork.util.MyworkUtilTool;

import java.util.HashMap;
import java.util.List;

/**
 * 汇报banner点击：http://clk.<domain>/clk/328/aid/cn/nid/type/adtype/0/tag?uuid=deviceId（头 c 为签名；
 * 有点击区域的广告在 tag 后带上 ration.cc，如 /0?cp=x,y&），
 * 再发送第三方点击地址与S2S点击
 */
final class ClickCountRunnable implements Runnable {
	private MyworkLayout layout;
	private Ration ration;
	private AdsCount adsCount;

	ClickCountRunnable(MyworkLayout layout, Ration ration, AdsCount adsCount) {
		this.layout = layout;
		this.ration = ration;
		this.adsCount = adsCount;
	}

	@Override
	public final void run() {
		// Declared outside the try block so the S2S URL and signature can reuse it; if getAppid is
		// never reached, it stays null.
		String aid = null;
		try {
			MyworkConfigCenter configCenter = layout.configCenter;
			Context context = layout.activityReference.get();
			aid = configCenter.getAppid();
			String cn = String.valueOf(configCenter.adidasmegeConfigDataList.getCurConfigData().getCn());
			// The same adtype codes as MyworkCore.reportAndResetAdsCount: 8 -> 11, 16 -> 10, 128 -> 6, else 1.
			int adtype = 1;
			switch (configCenter.getAdType()) {
			case 8:
				adtype = 11;
				break;
			case 16:
				adtype = 10;
				break;
			case 128:
				adtype = 6;
				break;
			}
			String deviceId = GetUserInfo.getDeviceID(context);
			// Format arguments in order: aid, cn, nid, type, adtype, "0", then tag (empty becomes
			// "0"), cc (empty becomes "?") and the device id.
			String countUrl = "http://clk." + MyworkRequestDomain.getSecondDomain()
					+ MyworkRequestDomain.getThirdDomain()
					+ String.format(MyworkRequestDomain.urlClick, aid, cn, ration.nid, ration.type,
							adtype, "0", TextUtils.isEmpty(ration.tag) ? "0" : ration.tag,
							TextUtils.isEmpty(ration.cc) ? "?" : ration.cc, deviceId);
			HashMap<String, String> header = new HashMap<String, String>();
			// The concatenation is lower-cased before the fixed suffix is appended, so the suffix
			// keeps its case; the result is then hex-converted.
			header.put("c", MyworkUtilTool.convertToHex((cn + aid + ration.nid + ration.type + adtype
					+ deviceId).toLowerCase() + "YOUR_CLICK_SIGN_SALT"));
			L.i("adidasmege SDK", "banner click count url:" + countUrl + ", code-->"
					+ new MyworkNetWorkHelper().getStatusCodeByGetType(countUrl, header));
		} catch (Exception e) {
			// Any failure above, including a null config center or current config, skips only the
			// platform count.
			L.e("adidasmege SDK", "banner click count e:" + e.getMessage());
		}
		// The adapter's counter carries the third-party click list and the S2S click data.
		if (adsCount == null) {
			return;
		}
		try {
			List<String> clickList = adsCount.getClickList();
			if (clickList != null) {
				for (String clickUrl : clickList) {
					// All URLs share one try block, so a failing URL stops the rest of the list
					// and also skips the S2S click.
					L.i("adidasmege SDK", "banner third click url:" + clickUrl + " code:"
							+ new MyworkNetWorkHelper().getStatusCodeByGetType(clickUrl));
				}
			}
			// Only sid, key and type are checked. A null macid is concatenated as the text "null"
			// in the signature.
			if (adsCount.getS2sSid() != null && adsCount.getS2sKey() != null
					&& adsCount.getS2sType() != null) {
				String s2sUrl = String.format(MyworkRequestDomain.s2sClickUrl,
						MyworkRequestDomain.getSecondDomain(), MyworkRequestDomain.getThirdDomain(),
						328, aid, adsCount.getS2sSid(), adsCount.getS2sType());
				HashMap<String, String> header = new HashMap<String, String>();
				header.put("AuthKey", "YOUR_AUTH_KEY");
				// The signature order is aid, type, sid, key, macid, which differs from the URL,
				// where sid comes before type.
				header.put("Signature", MD5.MD5Encode("328" + aid + adsCount.getS2sType()
						+ adsCount.getS2sSid() + adsCount.getS2sKey() + adsCount.getMacid()));
				L.v("adidasmege SDK", "banner s2s click url:" + s2sUrl + " code:"
						+ new MyworkNetWorkHelper().getStatusCodeByGetType(s2sUrl, header));
			}
		} catch (Exception e) {
			L.e("adidasmege SDK", "banner third click e:" + e.getMessage());
		}
	}
}
