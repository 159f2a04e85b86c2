package com.zalroro.mywork;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalroro.mywork.adp.MyworkBannerCustomEventPlatformAdapter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;

/**
 * The example app's own banner for a custom event slot (ration types 81-83), handed to the SDK through
 * MyworkListener.getCustomEvemtPlatformAdapterClass: its "ad" is a text built from the ration's APPID-1 key;
 * a key without APPID-1 is a failed request. The SDK counts its show, and its click through the banner slot.
 */
public class ExampleCustomBanner extends MyworkBannerCustomEventPlatformAdapter {

	public ExampleCustomBanner(MyworkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public void startRequestBannerAd() {
		Activity activity = getMyworkActivity();
		if (activity == null) {
			return;
		}
		String appId = getAPPID_1();
		if (appId.isEmpty()) {
			notifyadidasmegeAdRequestAdFail();
			return;
		}
		TextView text = new TextView(activity);
		text.setText("Own ad " + appId);
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		text.setPadding(24, 24, 24, 24);
		FrameLayout ad = new FrameLayout(activity);
		ad.setBackgroundColor(Color.rgb(0x20, 0x60, 0xA0));
		ad.addView(text);
		addAdView(ad);
		notifyadidasmegeAdRequestAdSuccess();
	}

	@Override
	public void onFinishClearCache() {
	}
}
