/*
 * Reports a show for an ad whose info came from an AdInfoFetcher, passing the fetcher's owner to
 * AdInfoReporter.report.
 */
package com.zalroro.mywork.informationflow;

/**
 * 展示上报：广告信息由 /adinfo/ 取到后展示（同 AdInfoReporter）
 */
final class FetchedAdInfoReporter implements Runnable {
	private final AdInfoFetcher fetcher;
	private final String adid;

	FetchedAdInfoReporter(AdInfoFetcher fetcher, String adid) {
		this.fetcher = fetcher;
		this.adid = adid;
	}

	@Override
	public final void run() {
		AdInfoReporter.report(fetcher.owner, adid);
	}
}
