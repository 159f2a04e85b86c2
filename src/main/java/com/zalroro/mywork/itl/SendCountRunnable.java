/*
 * Turns one count record into a GET. urlType picks the path, device ids come from GetUserInfo when
 * a context exists, and the fields are filled into the URL format; the status code is only logged.
 * After that, whether or not this send failed, impressions fire their third-party list, and clicks
 * fire theirs plus the signed S2S request.
 */
package com.zalroro.mywork.itl;

import android.content.Context;

import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.encryption.MD5;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkRequestDomain;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Sends one interstitial count:
 * http://ins.<2><3><path>/328/aid/adtype/cn/nids/urlType?mac=&imei=&androidid=[&nid=&type=]
 * with path /ins/req (urlType 1, 2), /ins/chnc (3), /ins/imp (4), /ins/clk (5). Impressions then
 * fire the third-party impression list, clicks the click list and the S2S click.
 */
final class SendCountRunnable implements Runnable {
	private MyworkInterstitialCount count;
	private Context context;

	SendCountRunnable(MyworkInterstitialCount count, Context context) {
		this.count = count;
		this.context = context;
	}

	@Override
	public final void run() {
		// No count means no request and no third-party sends.
		if (count == null) {
			return;
		}
		int urlType = count.getUrlType();
		try {
			String path;
			switch (urlType) {
			case 3:
				path = MyworkRequestDomain.fourthFullChncUrl;
				break;
			case 4:
				path = MyworkRequestDomain.fourthFullImpUrl;
				break;
			case 5:
				path = MyworkRequestDomain.fourthFullClkUrl;
				break;
			// Covers urlType 1 and 2 and any other value.
			default:
				path = MyworkRequestDomain.fourthFullReqUrl;
				break;
			}
			String imei = "";
			String androidid = "";
			// Without a context, imei and androidid are sent as empty parameters.
			if (context != null) {
				imei = GetUserInfo.getImei(context);
				androidid = GetUserInfo.getAndroidId(context);
			}
			// The shown ration, when there is one, is named after the fixed parameters.
			String extra = "";
			Ration ration = count.getShowRation();
			if (ration != null) {
				extra = "&nid=" + ration.nid + "&type=" + ration.type;
			}
			String url = MyworkRequestDomain.firstFullUrlDomain
					+ MyworkRequestDomain.getSecondDomain()
					+ MyworkRequestDomain.getThirdDomain()
					+ path
					+ String.format(MyworkRequestDomain.fifthFullUrl, 328, count.getAid(),
							count.getAdtype(), count.getCn(), joinNids(count.getNidAndType()),
							urlType, count.getMacid(), imei, androidid, extra);
			// The request is made inside this log string, so removing the log line would drop the
			// send.
			L.i("adidasmege SDK", "MyworkInterstitialCount urlType:" + urlType + " url:" + url
					+ ", code-->" + new MyworkNetWorkHelper().getStatusCodeByGetType(url));
		} catch (Exception e) {
			L.e("adidasmege SDK", "MyworkInterstitialCount send e:" + e.getMessage());
		}
		// Outside the try, so third-party sends still go out when the count URL failed.
		if (urlType == 4) {
			sendList(count.getImpList(), "imp");
		} else if (urlType == 5) {
			sendList(count.getClickList(), "click");
			sendS2sClick();
		}
	}

	/**
	 * "nid_type" entries joined by ",".
	 */
	private static String joinNids(HashMap<String, String> nidAndType) {
		StringBuilder nids = new StringBuilder();
		if (nidAndType != null) {
			// Only keys are joined, and HashMap order is unspecified: keys "12_3" and "45_6" may
			// give "12_3,45_6" or "45_6,12_3".
			Iterator<String> iterator = nidAndType.keySet().iterator();
			while (iterator.hasNext()) {
				if (nids.length() > 0) {
					nids.append(",");
				}
				nids.append(iterator.next());
			}
		}
		return nids.toString();
	}

	private static void sendList(List<String> list, String kind) {
		// One try wraps the whole loop, so an exception on one URL skips all the URLs after it.
		try {
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					String url = list.get(i);
					L.i("adidasmege SDK", "sendThird " + kind + " url:" + url + " finish code:"
							+ new MyworkNetWorkHelper().getStatusCodeByGetType(url));
				}
			}
		} catch (Exception e) {
			L.e("adidasmege SDK", "sendThird " + kind + " e:" + e.getMessage());
		}
	}

	/**
	 * Same request as the splash S2S click; only when sid, key and type are all set.
	 */
	private void sendS2sClick() {
		try {
			// All three must be non-null; an empty string still passes.
			if (count.getS2sSid() != null && count.getS2sKey() != null && count.getS2sType() != null) {
				String s2sUrl = String.format(MyworkRequestDomain.s2sClickUrl, MyworkRequestDomain.getSecondDomain(),
						MyworkRequestDomain.getThirdDomain(), 328, count.getAid(), count.getS2sSid(), count.getS2sType());
				L.v("adidasmege SDK", "s2s click url:" + s2sUrl);
				HashMap<String, String> header = new HashMap<String, String>();
				header.put("AuthKey", "YOUR_AUTH_KEY");
				// Signature is the MD5 of "328", aid, type, sid, key and MAC concatenated in this
				// order; changing the order changes the hash.
				header.put("Signature", MD5.MD5Encode("328" + count.getAid() + count.getS2sType()
						+ count.getS2sSid() + count.getS2sKey() + count.getMacid()));
				L.v("adidasmege SDK", "s2s send StatusCode:" + new MyworkNetWorkHelper().getStatusCodeByGetType(s2sUrl, header));
			}
		} catch (Exception e) {
			L.e("adidasmege SDK", "sendS2sClick e:" + e.getMessage());
		}
	}
}
