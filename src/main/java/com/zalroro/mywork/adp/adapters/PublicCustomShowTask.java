/*
 * Runnable that shows the adapter's splash view when it runs, and logs an error instead if no
 * splash view is set at that moment.
 */
package com.zalroro.mywork.adp.adapters;

import com.zalroro.mywork.util.L;

final class PublicCustomShowTask implements Runnable {

	private PublicCustomAdapter adapter;

	public PublicCustomShowTask(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		if (adapter.splashView != null)
			adapter.splashView.show();
		else
			L.e("adidasmege SDK","SplashShow is null");
	}

}
