/*
 * Loads the ad list for one placement on a worker thread and stores it in flow.adList. run fills a
 * nine-segment adlist URL on a randomly chosen domain, posts it through flow.postRequest and
 * parses the reply with flow.parseAdList. It passes fetchDetail to both the URL and the parser, so
 * they agree on whether full details are included. The listener gets onSuccess only for a
 * non-empty list, and onError for an empty reply, a parse failure or zero ads.
 */
package com.zalroro.mywork.informationflow;

import android.app.Activity;
import android.text.TextUtils;

import com.zalroro.mywork.informationflow.util.L;
import com.zalroro.mywork.informationflow.util.DeviceInfo;
import com.zalroro.mywork.informationflow.util.MyworkRequestDomain;

import java.util.Random;

final class AdListFetcher implements Runnable {

	private MyworkInformationFlow flow;
	private Activity activity;
	private String appId;
	private int adPosition;
	private int adWidth;
	private int adHeight;
	private int adFormat;
	private boolean fetchDetail;

	public AdListFetcher(MyworkInformationFlow flow, Activity activity, String appId, int adPosition, int adWidth,
    		int adHeight, int adFormat, boolean fetchDetail) {
		this.flow = flow;
		this.activity = activity;
        this.appId = appId;
        this.adPosition = adPosition;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        this.adFormat = adFormat;
        this.fetchDetail = fetchDetail;
    }

	@Override
	public final void run() {
		String domainString = (String) MyworkRequestDomain.getDomainList().get(
				Math.abs(new Random().nextInt())
						% MyworkRequestDomain.getDomainList().size());
		// 此处只需传入服务器请求域名部分即可
		final String URL_FORMAT_ADLIST = "http://cfg."
				+ MyworkRequestDomain.getDomainPrefix() + domainString
				+ "/adlist/%s/%s/%s/%s/%s/%s/%s/%s/%s";

		// fetchDetail becomes the last URL segment as 1 or 0; with 0 the parser keeps only adid
		// and ad_count per ad, and getAd later fetches each ad's details.
		int detail;
		if (fetchDetail) {
			detail = 1;
		} else {
			detail = 0;
		}
		String url = String.format(URL_FORMAT_ADLIST,
				315, appId, adPosition, "2",
				DeviceInfo.getNetworkTypeReversed(activity), adWidth, adHeight,adFormat, detail);
		L.d("adidasmege SDK", "InformationFlowUtil adlist url>>>> " + url);

		String json = flow.postRequest(url);
		L.i("adidasmege SDK", "getlist josn>>>>>>\n" + json);
	
		if (TextUtils.isEmpty(json)) {

			if (flow.listener != null) {
				flow.listener.onError();
			}
			L.e("adidasmege SDK", "json is null");
			return;
		}
		// adList is replaced even when parsing fails, so a failed load leaves it null and a later
		// getAd reports onADError.
		flow.adList = flow.parseAdList(json, fetchDetail);
		if (flow.listener != null) {
			if (flow.adList != null && flow.adList.size() > 0) {
				flow.listener.onSuccess();
			} else {
				flow.listener.onError();
			}
		}
	}
}
