package com.zalroro.mywork.adp.adapters;

/**
 * Runnable posted to the adapter's handler so createWebView runs on that handler's thread.
 */
final class MobFoxHtmlLoader implements Runnable {

	private MobFoxBannerApiAdapter adapter;

	private String html;

	public MobFoxHtmlLoader(
			MobFoxBannerApiAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	public final void run() {
		adapter.createWebView(html);
	}

}
