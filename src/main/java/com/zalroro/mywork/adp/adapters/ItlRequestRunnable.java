/*
 * Requests an interstitial ad, stores the parsed result in adapter.adEntity and then picks how to
 * present it. An empty URL, an empty response, a parse exception or a null entity each end with
 * sendInterstitialRequestResult(false).
 */
package com.zalroro.mywork.adp.adapters;

import android.os.Message;
import android.text.TextUtils;

import com.zalroro.mywork.util.L;

final class ItlRequestRunnable implements Runnable {

	private MyworkItlAdapter adapter;
	
	ItlRequestRunnable(MyworkItlAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		
		String url = adapter.buildRequestUrl();
		L.e("adidasmege SDK", "自动优化 请求：" + url);
		if (TextUtils.isEmpty(url)) {
			adapter.sendInterstitialRequestResult(false);
		} else {
			String response = adapter.postRequest(url);
			if (TextUtils.isEmpty(response)) {
				L.e("adidasmege SDK", "S2s httpRequesGetHtml is null");
				adapter.sendInterstitialRequestResult(false);
			}else{
				try {
					adapter.adEntity = adapter.parseS2sXml(response);
				} catch (Exception e) {
					adapter.adEntity = null;
					L.e("adidasmege SDK", "parseS2sXml err:" +e);
					e.printStackTrace();
				}
				if(adapter.adEntity == null){
					L.e("adidasmege SDK", " S2sEntity is null");
					adapter.sendInterstitialRequestResult(false);
				}else{
					// Video type 8 sets isVideo to 1 and hands off through the handler with what
					// 1. Any other type sets isVideo to 0, loads JS resources and then shows the
					// ad, in that order.
					if (adapter.adEntity.getVideoType() == 8) {
						adapter.getRation().isVideo = 1;
						Message message = new Message();
						message.what = 1;
						adapter.handler.sendMessage(message);
						
					} else {
						adapter.getRation().isVideo = 0;
						adapter.loadJsResources();
						adapter.showApiAd();
					}
				}
			}
		}
	}

}
