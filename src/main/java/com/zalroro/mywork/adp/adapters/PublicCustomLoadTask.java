/*
 * Runnable that hands the given HTML string to the adapter's loadAdHtml, so that the load can be
 * queued as a task.
 */
package com.zalroro.mywork.adp.adapters;

final class PublicCustomLoadTask implements Runnable {

	private PublicCustomAdapter adapter;
	private String data;

	public PublicCustomLoadTask(PublicCustomAdapter adapter, String data) {
		this.adapter = adapter;
		this.data = data;
	}

	public void run() {
		adapter.loadAdHtml(data);
	}

}
