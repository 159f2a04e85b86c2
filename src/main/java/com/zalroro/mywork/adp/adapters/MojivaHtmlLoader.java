package com.zalroro.mywork.adp.adapters;

/**
 * Runnable posted to the adapter's handler so showAdHtml runs on that handler's thread.
 */
final class MojivaHtmlLoader implements Runnable {

	private MojivaAdapter adapter;

	private String html;

	public MojivaHtmlLoader(
			MojivaAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	public final void run() {
		MojivaAdapter.showAdHtml(adapter, html);
	}

}
