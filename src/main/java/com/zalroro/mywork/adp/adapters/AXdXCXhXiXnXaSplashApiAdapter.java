/*
 * Shows a full-screen splash ad through AdFullScreen, using the ration key. handle checks the
 * config interface, activity and config center, starts the splash timer, and starts the ad with
 * this adapter as its listener. When the ad is received the timer stops and the ad is shown; on
 * display, success goes to the core listener, and on finish playEnd is sent once. A failure or
 * timeout sends ErrorPlayEnd and drops the listener, and clicks are counted through the splash
 * core's weak reference.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.splash.MyworkSplashCore;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.ycm.android.ads.api.AdFsListener;
import com.zalroro.mywork.ycm.android.ads.api.AdFullScreen;

import java.lang.ref.WeakReference;

public class AXdXCXhXiXnXaSplashApiAdapter extends MyworkAdapter implements
		AdFsListener {
	private Activity activity;

	private AdFullScreen fullScreenAd;

	/**
	 * Reset to true by each handle call and cleared after the first finish callback, so playEnd is
	 * reported at most once per request.
	 */
	private boolean finishNotified = true;

	private MyworkConfigInterface adidasmegeConfigInterface;
	private MyworkConfigCenter adidasmegeConfigCenter;

	public AXdXCXhXiXnXaSplashApiAdapter(
			MyworkConfigInterface adidasmegeConfigInterface, Ration ration) {
		super(adidasmegeConfigInterface, ration);

	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {

		// Stops the running ad and drops the listener, so no later callback reaches the core.
		if (fullScreenAd != null) {
			fullScreenAd.stop();
		}

		if (adidasmegeCoreListener != null) {
			adidasmegeCoreListener = null;

		}
	}

	@Override
	public void handle() {
		L.d("adnexo SDK", "adchina api splash handle");

		adidasmegeConfigInterface = adidasmegeConfigInterfaceReference.get();
		if (adidasmegeConfigInterface == null) {
			return;
		}

		WeakReference<Activity> activityReference = adidasmegeConfigInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}

		activity = activityReference.get();
		if (activity == null) {
			return;
		}

		adidasmegeConfigCenter = adidasmegeConfigInterface.getMyworkConfigCenter();

		if (adidasmegeConfigCenter == null) {
			return;
		}

		// The splash timer starts before the ad is created, so an ad that never arrives ends in
		// requestTimeOut.
		this.startSplashTimer();
		finishNotified = true;

		fullScreenAd = new AdFullScreen(activity, this.getRation().key);
		fullScreenAd.setAdFsListener(this);
		fullScreenAd.start();
	}

	@Override
	public void onClickFullScreenAd() {
		L.d("adnexo SDK", " adchana splash onClickFullScreenAd");
		// Clicks are counted only while the splash core is still reachable through its weak
		// reference.
		MyworkSplashCore adidasmegeSplashCore = adidasmegesplashCoreReference
				.get();
		if (adidasmegeSplashCore != null) {
			adidasmegeSplashCore.countClick(this.getRation());
		}
	}

	@Override
	public void onDisplayFullScreenAd() {

		L.d_developer("adnexo SDK", "adchinaSplash onDisplayFullScreenAd");
		// Success keeps the listener, because onFinishFullScreenAd still needs it to send playEnd.
		this.shoutdownTimer();

		if (adidasmegeCoreListener != null) {
			adidasmegeCoreListener
					.requestAdSuccess(null, NETWORK_TYPE_ADCHINA);
		}
	}

	@Override
	public void onEndFullScreenLandpage() {

	}

	@Override
	public void onFailedToReceiveFullScreenAd() {
		L.e("adnexo SDK", "adchina splash onFailedToReceiveFullScreenAd");
		// Any exception from the listener is logged, and the listener is dropped either way.
		this.shoutdownTimer();

		try {

			if (adidasmegeCoreListener != null) {
				adidasmegeCoreListener.ErrorPlayEnd();
			}
		} catch (Exception e) {
			L.e("adnexo SDK",
					"adchina splash onFailedToReceiveFullScreenAd  "
							+ e.getMessage());
		}
		adidasmegeCoreListener = null;

	}

	@Override
	public void onFinishFullScreenAd() {
		// A repeated finish callback does nothing once the flag is cleared.
		if (finishNotified) {
			L.d("adnexo SDK", "adchina splash onFinishFullScreenAd");

			if (adidasmegeCoreListener != null) {
				adidasmegeCoreListener.playEnd();
				adidasmegeCoreListener = null;
			}
			finishNotified = false;
		}
	}

	@Override
	public void onReceiveFullScreenAd() {

		L.d("adnexo SDK", "adchina splash onReceiveFullScreenAd ");

		// Stopping the timer before showFs keeps the display time from counting toward the
		// timeout.
		this.shoutdownTimer();
		if (fullScreenAd != null) {
			fullScreenAd.showFs();
		}

	}

	@Override
	public void onStartFullScreenLandPage() {

	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();

		L.e("adnexo SDK", "AdChina splash Time out");

		try {

			// After ErrorPlayEnd, the ad's listener is removed so late SDK callbacks no longer
			// reach this adapter; any exception is logged and the core listener is still dropped.
			adidasmegeCoreListener.ErrorPlayEnd();
			if (fullScreenAd != null) {
				fullScreenAd.setAdFsListener(null);
			}

		} catch (Exception e) {
			L.e("adnexo SDK", "AdChina splash error " + e.getMessage());
		}

		adidasmegeCoreListener = null;
	}

}
