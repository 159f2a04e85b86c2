/*
 * Loads an interstitial ad through the com.pp.e SDK and shows it when asked. handle gets the
 * config interface, activity and config center from weak references and reads appid and pid from
 * the ration key. For ad type 128 it starts the full-screen timer, checks the SDK, then creates
 * and loads an InterstitialAd with a GuangDianTongInterstitialListener. Exceptions, timeouts and
 * an outdated SDK report failure through sendInterstitialRequestResult(false). showInterstitialAd
 * relies on the config interface and ad that handle stores, so it must follow a successful handle.
 */
package com.zalroro.mywork.adp.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.WindowManager;

import com.pp.e.ads.InterstitialAd;
import com.pp.e.comm.SDKSrcConfig;
import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkUtilTool;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GuangDianTongInterstitialAdapter extends MyworkAdapter {
	
	/**
	 * These fields are set by handle and read later by showInterstitialAd.
	 */
	private MyworkConfigInterface adidasmegeConfigInterface;
	private MyworkConfigCenter configCenter;
	private InterstitialAd iad;
	public GuangDianTongInterstitialAdapter(MyworkConfigInterface mci,
			Ration ration) {
		super(mci, ration);
	}
	
	// True when the bundled GDT SDK lacks the expected listener callbacks.
	private boolean isNotOptimumSdk(){
		// Both onExposure and onClicked must exist on InterstitialAdListener; a missing class or
		// either missing method leaves this true.
		boolean notOptimum=true;
		try {
			Class<?> listenerClass=Class.forName("com.pp.e.ads.InterstitialAdListener");
			try {
				listenerClass.getMethod("onExposure");
				listenerClass.getMethod("onClicked");
				notOptimum=false;
			} catch (NoSuchMethodException e) {
			}
		} catch (ClassNotFoundException e) {
		}
		return notOptimum;
	}
	
	private void sendReadyed() {
		sendInterstitialRequestResult(true); 
	}
	
	/**
	 * Logs the notice in both languages and shows a dialog only on an emulator; any exception from
	 * the dialog is swallowed so handle can still report failure.
	 */
	private void showLog(Activity activity){
		Log.e("adidasmege SDK", "您使用的广点通SDK不是最佳版本。");
		Log.e("adidasmege SDK", "建议您使用在adidasmege官网下载(即adidasmegeSDK中附带)的广点通SDK，");
		Log.e("adidasmege SDK", "此SDK是广点通与adidasmege技术联调测试通过后双方认证的最稳定版本，");
		Log.e("adidasmege SDK", "可以最大程度的保证广告的正常展示及您的APP稳定运行。");
		Log.e("adidasmege SDK", "The GuangDianTong SDK you are using is not the optimum one.");
		Log.e("adidasmege SDK", "An updated version from adidasmege website is highly recommanded.  " +
				"It has passed the joint debugging and test of GuangDianTong and adidasmege. " +
				"A more stable version can best optimise your APP performance.");
		try{
			if(activity!=null && !activity.isFinishing() && MyworkUtilTool.isEmulator(activity)){
				AlertDialog.Builder builder=new AlertDialog.Builder(activity);
				builder.setMessage("您使用的广点通SDK不是最佳版本。建议您使用在adidasmege官网下载(即adidasmegeSDK中附带)的广点通SDK，此SDK是广点通与adidasmege技术联调测试通过后双方认证的最稳定版本，可以最大程度的保证广告的正常展示及您的APP稳定运行。")
			   .setTitle("提示")
			   .setPositiveButton("确认", new InterstitialPositiveDialogListener(this))
			   .setNegativeButton("取消", new InterstitialNegativeDialogListener(this));
				AlertDialog dialog=builder.create();
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			}
		}catch(Exception e){
		}
	}
	
	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		L.d("adidasmege SDK", "GuangDianTong" + " finish");
	}

	@Override
	public void handle() {
		// A missing reference ends handle silently, before the timer starts and with no report.
		adidasmegeConfigInterface = adidasmegeConfigInterfaceReference.get();
		if(null == adidasmegeConfigInterface){
			return;
		}
		WeakReference<Activity> activityWR  = adidasmegeConfigInterface.getActivityReference();
		if(null == activityWR){
			return;
		}
		Activity activity  = activityWR.get();
		if(null == activity){
			return;
		}
		configCenter = adidasmegeConfigInterface.getMyworkConfigCenter();
		if(null == configCenter){
			return;
		}
		
		try {
			// The key must be JSON with string fields appid and pid; otherwise the exception is
			// caught below and reported as failure.
			JSONObject json = new JSONObject(getRation().key);
			String appId = json.getString("appid");
			String pId = json.getString("pid");
			// Only ad type 128 is handled; any other type returns without a timer or a report.
			if(configCenter.getAdType()==128){
				// The timer is started before the SDK check, so even the outdated-SDK failure
				// happens with the timer running.
				startFullTimer();
					if (isNotOptimumSdk()) {
						showLog(activity);
						sendInterstitialRequestResult(false);
						return;
					}				
				
				// The SDK source must be set before the InterstitialAd is created.
				SDKSrcConfig.setSdkSrc("adidasmege");
				iad=new InterstitialAd(activity, appId, pId);
				iad.setAdListener(new GuangDianTongInterstitialListener(this));
				// loadAd reports nothing here; the outcome comes later through the listener or
				// requestTimeOut.
				iad.loadAd();
			}
		} catch (Exception e) {
			// A parse error or SDK exception becomes a failed interstitial request.
			L.e("adidasmege SDK", "gdt fail error:" + e.getMessage());
			sendInterstitialRequestResult(false);
		}
	}

	@Override
	public void requestTimeOut() {
		// The base timeout handling runs first, then a failed request is reported.
		super.requestTimeOut();
		L.e("adidasmege SDK", "gdt requestTimeOut");
		sendInterstitialRequestResult(false);
	}
	
	@Override
	public void showInterstitialAd() {
		// Showing is skipped while the activity is gone or finishing; super.showInterstitialAd
		// runs before the SDK's show.
		WeakReference<Activity> activityWR  = adidasmegeConfigInterface.getActivityReference();
		if(null == activityWR){
			return;
		}
		Activity activity  = activityWR.get();
		if(null == activity || activity.isFinishing()){
			return;
		}
		super.showInterstitialAd();
		iad.show();
	}
}
