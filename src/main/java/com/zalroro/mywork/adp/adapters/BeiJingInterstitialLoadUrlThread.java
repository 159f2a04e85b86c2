/*
 * Calls each exposure-tracking URL in order on its own thread and logs the HTTP status code for
 * each.
 */
package com.zalroro.mywork.adp.adapters;

import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.util.L;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 加载曝光监测地址线程
 * 
 */
final class BeiJingInterstitialLoadUrlThread extends Thread {

	private ArrayList urls;

	public BeiJingInterstitialLoadUrlThread(ArrayList urlsList) {
		this.urls = urlsList;
	}

	public final void run() {
		if (urls != null && urls.size() > 0){
			Iterator iterator = urls.iterator();
			while (iterator.hasNext()) {
				String url = (String) iterator.next();
				// Each URL has its own try, so one failing request is logged and the remaining
				// URLs are still called.
				try {
					L.i("adidasmege SDK", "BeiJingMobile LoadUrl StatusCode:" + new MyworkNetWorkHelper().getStatusCodeByGetType(url));
				} catch (Exception e) {
					L.e("adidasmege SDK", "BeiJingMobile banner LoadUrlThread err:" + e);
				}
			}
		}
	}
}
