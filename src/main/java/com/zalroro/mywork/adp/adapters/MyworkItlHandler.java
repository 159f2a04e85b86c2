/*
 * Handler that, on any message, copies the ad id into the ration's nid when the id is non-empty
 * and the ad type is 1027 or 2027, then reports the interstitial as loaded.
 */
package com.zalroro.mywork.adp.adapters;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

final class MyworkItlHandler extends Handler {

	private MyworkItlAdapter adapter;

	MyworkItlHandler(MyworkItlAdapter adapter) {
		this.adapter = adapter;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (!TextUtils.isEmpty(adapter.adEntity.getAdid())) {
			if (adapter.adEntity.getType() == 1027
					|| adapter.adEntity.getType() == 2027) {
				adapter.getRation().nid = adapter.adEntity.getAdid();
			}
		}
		adapter.sendInterstitialRequestResult(true);
	}
}
