/*
 * Fetches the full details for one not-yet-loaded ad on its own thread and swaps them into the
 * owner's ad list. run picks a random server domain and posts to the adinfo path built from 315,
 * the owner's appId and the ad's adid. It parses the reply with owner.parseInformationFlow. An
 * empty reply or a failed parse calls onADError. Otherwise it starts a FetchedAdInfoReporter
 * thread, replaces the entry at index and passes the parsed ad to onADSuccess.
 */
package com.zalroro.mywork.informationflow;

import android.text.TextUtils;

import com.zalroro.mywork.informationflow.util.L;
import com.zalroro.mywork.informationflow.util.MyworkRequestDomain;

import java.util.Random;

final class AdInfoFetcher implements Runnable {

	final MyworkInformationFlow owner;

	public AdInfoFetcher(MyworkInformationFlow owner,
			InformationFlow informationFlow, int index) {
		this.owner = owner;
		this.informationFlow = informationFlow;
		this.index = index;
	}

	private InformationFlow informationFlow;
	private int index;

	@Override
	public final void run() {

		// Each run draws a fresh random index into the domain list, so successive requests may go
		// to different hosts.
		String domainString = (String) MyworkRequestDomain.getDomainList().get(
				Math.abs(new Random().nextInt())
						% MyworkRequestDomain.getDomainList().size());
		final String URL_FORMAT_ADINFO = "http://cfg."
				+ MyworkRequestDomain.getDomainPrefix() + domainString
				+ "/adinfo/%s/%s/%s";
		String url = String
				.format(URL_FORMAT_ADINFO,
						315, owner.appId,
						informationFlow.getAdid());
		L.e("adidasmege SDK", url);

		String json = owner.postRequest(url);
		if (TextUtils.isEmpty(json)) {
			L.e("adidasmege SDK", "adidasmegeInformationFlow  adinfo json is null");
			if (owner.listener != null) {
				owner.listener.onADError();
			}
			return;
		}
		L.i("adidasmege SDK", "getInfor json>>>>\n" + json);


		informationFlow = owner.parseInformationFlow(json);
		if (informationFlow == null) {
			L.e("adidasmege SDK", "adidasmegeInformationFlow  parseInformationFlowJsonString is error");
			if (owner.listener != null) {
				owner.listener.onADError();
			}
			return;
		}
		 String adid = informationFlow.getAdid();
		new Thread(new FetchedAdInfoReporter(this,adid)).start();	
					
		informationFlow.setIsgetAd(true);
		// ad_count comes from the list's current size, not from the reply; the callbacks below run
		// on this worker thread, not on the thread that called getAd.
		informationFlow.setAd_count(owner.adList.size());
		// 更新广告列表中对应位置的广告
		owner.adList.set(index, informationFlow);

		if (owner.listener != null) {
			owner.listener.onADSuccess(informationFlow);
		}

	}
}
