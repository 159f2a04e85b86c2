package com.zalroro.mywork.util;

import com.zalroro.mywork.controller.MyworkNetWorkHelper;

/**
 * Sends a count URL that a page's script handed to the JS bridge (sendCount), as a GET.
 */
final class JsBridgeTask implements Runnable {
	private final String url;

	JsBridgeTask(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		int status = new MyworkNetWorkHelper().getStatusCodeByGetType(url);
		L.d("adidasmege SDK", "JS sendCount " + url + " status:" + status);
	}
}
