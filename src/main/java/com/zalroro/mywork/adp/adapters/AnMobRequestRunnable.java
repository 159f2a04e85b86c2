/*
 * Performs the AnMob ad request on the current thread, then posts AnMobNotifyRunnable to the
 * config handler to show the banner.
 */
package com.zalroro.mywork.adp.adapters;

import android.os.Handler;

import com.zalroro.mywork.model.obj.Ration;

/**
 * 请求广告，成功后在UI线程通知
 *
 */
final class AnMobRequestRunnable implements Runnable {

	private AnMobAPIAdapter adapter;

	private Ration ration;

	public AnMobRequestRunnable(AnMobAPIAdapter anmobApiAdapter,
			Ration ration) {
		this.adapter = anmobApiAdapter;
		this.ration = ration;
	}

	public final void run() {
		AnMobAPIAdapter.requestAd(this.adapter, this.ration.key);
		// Only status "0" leads to display. Any other status, a missing config or a null handler
		// posts nothing and reports nothing from here.
		if (this.adapter.adResponse.status.equals("0") && this.adapter.configInterface != null) {
			Handler handler = this.adapter.configInterface.getHandler();
			if (handler != null)
				handler.post(new AnMobNotifyRunnable(adapter));
		}
	}

}
