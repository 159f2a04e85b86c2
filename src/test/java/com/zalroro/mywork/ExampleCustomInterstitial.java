package com.zalroro.mywork;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.zalroro.mywork.adp.MyworkInterstitialCustomEventPlatformAdapter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;

/**
 * The example app's own interstitial for a custom event slot (ration types 81-83), handed to the SDK through
 * MyworkInterstitialListener.getCustomEvemtPlatformAdapterClass: a dialog with a text built from the ration's
 * APPID-1 key (a key without it is a failed request). It tells the SDK of the show, a tap on the text and the
 * dialog's close.
 */
public class ExampleCustomInterstitial extends MyworkInterstitialCustomEventPlatformAdapter {
	Dialog dialog;

	public ExampleCustomInterstitial(MyworkConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public void startRequestInterstitialAd() {
		if (getAPPID_1().isEmpty()) {
			notifyadidasmegeAdRequestAdFail();
		} else {
			notifyadidasmegeAdRequestAdSuccess();
		}
	}

	@Override
	public void startShowInterstitialAd() {
		Activity activity = getCurrActivity();
		if (activity == null) {
			return;
		}
		TextView text = new TextView(activity);
		text.setText("App's own interstitial " + getAPPID_1() + " (" + getAdsPlatformName() + ")");
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(Color.rgb(0xA0, 0x40, 0x20));
		text.setGravity(Gravity.CENTER);
		text.setPadding(48, 96, 48, 96);
		text.setOnClickListener(v -> notifyadidasmegeAdClicked());
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(text);
		dialog.setOnDismissListener(d -> notifyadidasmegeAdCloseed());
		dialog.show();
		notifyadidasmegeAdShowSuccess();
	}

	@Override
	public void onFinishClearCache() {
	}
}
