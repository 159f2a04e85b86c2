/*
 * Runnable that reports a successful ad result, passing the adapter's webView as it stands when
 * the task runs.
 */
package com.zalroro.mywork.adp.adapters;

final class PublicCustomSuccessTask implements Runnable {

	private PublicCustomAdapter adapter;

	PublicCustomSuccessTask(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	public final void run() {
		adapter.notifyAdResult(true, adapter.webView);
	}

}
