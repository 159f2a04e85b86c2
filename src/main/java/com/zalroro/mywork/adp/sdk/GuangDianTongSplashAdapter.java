/*
 * Requests a splash ad into the config center's view and passes its lifecycle on to the core
 * listener. handle gets the config interface, activity, config center and splash core from weak
 * references and starts the splash timer. It then builds a SplashAd whose
 * GuangDianTongSplashListener calls back into sendResult, sendPlayEnd and sendErrorPlayEnd. isSend
 * limits sendResult to one report, while the end-of-play methods drop the listener so they report
 * once as well.
 */
package com.zalroro.mywork.adp.sdk;

import android.app.Activity;

import com.pp.e.comm.SDKSrcConfig;
import com.pp.e.splash.SplashAd;
import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.splash.MyworkSplashCore;
import com.zalroro.mywork.util.L;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GuangDianTongSplashAdapter extends MyworkAdapter {
	
	private Activity activity;
	/**
	 * Set by the first sendResult that reaches a listener; it is never reset here, so later
	 * sendResult calls report nothing.
	 */
	private boolean isSend = false;
	private MyworkConfigInterface adidasmegeConfigInterface;
	private MyworkConfigCenter configCenter;
	private MyworkSplashCore core;
	
	public GuangDianTongSplashAdapter(MyworkConfigInterface adidasmegeInter,
			Ration ration) {
		super(adidasmegeInter, ration);
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		L.d("adidasmege SDK", "gdt" + " finish");
	}

	@Override
	public void handle() {
		L.d("adidasmege SDK", "gdt splash handle");
		try {
			adidasmegeConfigInterface = adidasmegeConfigInterfaceReference.get();
			if(null == adidasmegeConfigInterface){
				return;
			}
			WeakReference<Activity> activityWR = adidasmegeConfigInterface.getActivityReference();
			if(null == activityWR){
				return;
			}
			activity = activityWR.get();
			if(null == activity){
				return;
			}
			configCenter = adidasmegeConfigInterface.getMyworkConfigCenter();
			if(null == configCenter){
				return;
			}
			// The splash core is only checked for presence; without it, handle returns before the
			// timer starts.
			core = adidasmegesplashCoreReference.get();
			
			if(null == core){
				return;
			}
			startSplashTimer();
			
			JSONObject json = new JSONObject(getRation().key);
			String appId = json.getString("appid");
			String pId = json.getString("pid");
			SDKSrcConfig.setSdkSrc("adidasmege");
			// The SDK fills configCenter's view and reports through GuangDianTongSplashListener. The
			// SplashAd object is not kept.
			new SplashAd(activity,configCenter.getView(), appId, pId, new GuangDianTongSplashListener(this));
		} catch (Exception e) {
			L.e("adidasmege SDK","gdt splash err" + e);
			// A failure here goes through sendResult, which stops the timer and drops the
			// listener.
			sendResult(false);
		}
	}
	
	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("adidasmege SDK", "gdt splash Time out");
		// A timeout ends playback with an error rather than a request failure.
		sendErrorPlayEnd();
	}
	
	/**
	 * The listener is dropped even when ErrorPlayEnd throws, so at most one error end is
	 * delivered; the timer is not stopped here.
	 */
	public void sendErrorPlayEnd() {
		try {
			if (null != adidasmegeCoreListener) {
				adidasmegeCoreListener.ErrorPlayEnd();
			}
		} catch (Exception e) {
			L.e("adidasmege SDK", "gdt splash " + e.getMessage());
		}
		adidasmegeCoreListener = null;
	}
	
	/**
	 * Stops the timer and sends playEnd only if the listener was not already dropped by a failure
	 * or an error end.
	 */
	public void sendPlayEnd() {
		shoutdownTimer();
		if (null != adidasmegeCoreListener) {
			adidasmegeCoreListener.playEnd();
			adidasmegeCoreListener = null;
		}
	}
	
	/**
	 * Success keeps the listener so a later playEnd or ErrorPlayEnd can still reach it; failure
	 * drops it. For example, onAdPresent reports success, and a later onAdDismissed still delivers
	 * playEnd.
	 */
	public void sendResult(boolean flag) {
		shoutdownTimer();
		if (null != adidasmegeCoreListener && (!isSend)) {
			if (flag) {
				adidasmegeCoreListener.requestAdSuccess(null, NETWORK_TYPE_GUANGDIANTONG);
			} else {
				adidasmegeCoreListener.requestAdFail(null);
				adidasmegeCoreListener = null;
			}
			isSend = true;
		}
	}

}
