/*
 * Reports a show of one ad. report is static, so the other reporter Runnables post through it too.
 * If the POST returns null, the URL is saved so OfflineDataSender can resend it later.
 */
package com.zalroro.mywork.informationflow;

import com.zalroro.mywork.informationflow.util.L;
import com.zalroro.mywork.informationflow.util.MyworkRequestDomain;
import com.zalroro.mywork.informationflow.util.OfflineDataSender;

import java.util.Random;

/**
 * 展示上报：getAd() 展示了一条已有信息的广告。POST（与 adlist 相同的 UUID、MAC 表单）到
 * http://cfg.<域名>/adshow/315/<appId>/<adid>；发送失败时存起来，下次初始化由
 * OfflineDataSender 重发。
 */
final class AdInfoReporter implements Runnable {
	private final MyworkInformationFlow owner;
	private final String adid;

	AdInfoReporter(MyworkInformationFlow owner, String adid) {
		this.owner = owner;
		this.adid = adid;
	}

	@Override
	public final void run() {
		report(owner, adid);
	}

	static void report(MyworkInformationFlow owner, String adid) {
		// Picks a random domain. The list must not be empty, because the modulo would then divide
		// by zero.
		String domainString = (String) MyworkRequestDomain.getDomainList().get(
				Math.abs(new Random().nextInt())
						% MyworkRequestDomain.getDomainList().size());
		// An appId of "a1" and an adid of "9" give the path "/adshow/315/a1/9".
		String url = "http://cfg." + MyworkRequestDomain.getDomainPrefix() + domainString
				+ String.format("/adshow/%s/%s/%s", 315, owner.appId, adid);
		L.d("adidasmege SDK", "InformationFlow adshow url>>>> " + url);
		if (owner.postRequest(url) == null) {
			OfflineDataSender.save(owner.activity, owner.appId, url);
		}
	}
}
