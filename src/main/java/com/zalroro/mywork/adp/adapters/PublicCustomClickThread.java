/*
 * Reports a click on a custom ad from a background thread: run fills the adapter's click URL
 * format with the app id, the ration type, the ad's cid and the touch point, sends a GET through
 * MyworkNetWorkHelper and logs the status code it gets back.
 */
package com.zalroro.mywork.adp.adapters;

import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.util.L;

final class PublicCustomClickThread extends Thread {

	private PublicCustomAdapter adapter;
	/**
	 * The touch coordinates are stored until run joins them into one "x,y" argument, so a tap at
	 * 15,40 is sent as "15,40".
	 */
	private int x;
	private int y;

	PublicCustomClickThread(PublicCustomAdapter adapter, int x, int y) {
		this.adapter = adapter;
		this.x = x;
		this.y = y;
	}

	public final void run() {
		String url = String.format(PublicCustomAdapter.getClickUrlFormat(),328,
				adapter.configCenter.getAppid(), adapter.getRation().type,
				adapter.custom.cid, (new StringBuilder()).append(x).append(",")
						.append(y).toString());
		// Only the status code is kept, and it is used just for the log line below; the click is
		// not retried on any result.
		int code = (new MyworkNetWorkHelper()).getStatusCodeByGetType(url);
		L.i(
				"adidasmege SDK",
				(new StringBuilder()).append("tow Click url:").append(url)
						.append(",StatusCode:").append(code).toString());
	}

}
