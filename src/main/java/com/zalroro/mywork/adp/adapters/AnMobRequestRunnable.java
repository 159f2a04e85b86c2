package com.zalroro.mywork.adp.adapters;

import android.os.Handler;

import com.zalroro.mywork.model.obj.Ration;

/**
 * 请求广告，成功后在UI线程通知
 *
 */
final class AnMobRequestRunnable implements Runnable {

	private AnMobAPIAdapter adapter2, adapter;

	private Ration ration;

	public AnMobRequestRunnable(AnMobAPIAdapter adapter2, AnMobAPIAdapter anmobApiAdapter,
			Ration ration) {
		this.adapter2 = adapter2;
		this.adapter = anmobApiAdapter;
		this.ration = ration;
	}

	public final void run() {
		AnMobAPIAdapter.requestAd(this.adapter2, this.ration.key);
		if (this.adapter2.adResponse.status.equals("0") && this.adapter2.configInterface != null) {
			Handler handler = this.adapter2.configInterface.getHandler();
			if (handler != null)
				handler.post(new AnMobNotifyRunnable(adapter));
		}
	}

}
