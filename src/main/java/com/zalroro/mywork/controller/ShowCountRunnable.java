/*
 * Sends the banner impression report on the calling thread, then every third-party impression URL.
 * Each request is a blocking GET whose status is only logged. The two stages are in separate try
 * blocks, so a failed platform report still lets the third-party impressions go out.
 */
package com.zalroro.mywork.controller;

import android.content.Context;

import com.zalroro.mywork.controller.count.AdsCount;
import com.zalroro.mywork.util.GetUserInfo;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkRequestDomain;

import java.net.URLEncoder;
import java.util.List;

/**
 * 汇报banner展示次数：http://imp.<domain>/stat/328/aid/cn/adtype/bk/nids?uuid=deviceId，
 * 再发送第三方展示地址
 */
final class ShowCountRunnable implements Runnable {
	private AdsCount adsCount;
	private Context context;

	ShowCountRunnable(AdsCount adsCount, Context context) {
		this.adsCount = adsCount;
		this.context = context;
	}

	@Override
	public final void run() {
		try {
			// nids is the "nid|type" set joined by ",", URL-encoded as one path segment.
			StringBuilder nids = new StringBuilder();
			// Keys are joined in the map's iteration order. For example, "12|3" and "45|6" give
			// "12|3,45|6", which is encoded as "12%7C3%2C45%7C6". An empty map gives an empty
			// segment.
			for (String nidAndType : adsCount.getNidAndType().keySet()) {
				if (nids.length() > 0) {
					nids.append(",");
				}
				nids.append(nidAndType);
			}
			String countUrl = "http://imp." + MyworkRequestDomain.getSecondDomain()
					+ MyworkRequestDomain.getThirdDomain()
					+ String.format(MyworkRequestDomain.urlStat, adsCount.getAid(),
							adsCount.getCn(), adsCount.getAdtype(), adsCount.getBk(),
							URLEncoder.encode(nids.toString(), "UTF-8"),
							GetUserInfo.getDeviceID(context));
			L.i("adidasmege SDK", "banner show count url:" + countUrl + ", code-->"
					+ new MyworkNetWorkHelper().getStatusCodeByGetType(countUrl));
		} catch (Exception e) {
			L.e("adidasmege SDK", "banner show count e:" + e.getMessage());
		}
		try {
			List<String> impList = adsCount.getImpList();
			if (impList != null) {
				// A failing URL ends the loop, and the remaining impression URLs are not sent.
				for (String impUrl : impList) {
					L.i("adidasmege SDK", "banner third imp url:" + impUrl + " code:"
							+ new MyworkNetWorkHelper().getStatusCodeByGetType(impUrl));
				}
			}
		} catch (Exception e) {
			L.e("adidasmege SDK", "banner third imp e:" + e.getMessage());
		}
	}
}
