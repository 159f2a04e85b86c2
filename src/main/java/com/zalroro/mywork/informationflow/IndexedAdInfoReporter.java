/*
 * Reports one ad show by passing its owner and adid to AdInfoReporter.report, on the thread that
 * runs it.
 */
package com.zalroro.mywork.informationflow;

/**
 * 展示上报：getAd(position) 展示了一条已有信息的广告（同 AdInfoReporter）
 */
final class IndexedAdInfoReporter implements Runnable {
	private final MyworkInformationFlow owner;
	private final String adid;

	IndexedAdInfoReporter(MyworkInformationFlow owner, String adid) {
		this.owner = owner;
		this.adid = adid;
	}

	@Override
	public final void run() {
		AdInfoReporter.report(owner, adid);
	}
}
