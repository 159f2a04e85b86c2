/*
 * Loads a banner ad through the com.pp.e SDK and reports the outcome to the core listener. handle
 * gets the config interface, activity and config center from weak references and reads appid and
 * pid from the ration key. It then starts the timer, creates an AdView with a BannerAdListener and
 * adds the view to the host layout at the configured size. Success, failure, timeout and
 * exceptions all go through sendResult. sendResult stops the timer and drops the listener once it
 * has reported, so the first report wins; clearCache releases the AdView.
 */
package com.zalroro.mywork.adp.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pp.e.ads.AdRequest;
import com.pp.e.ads.AdSize;
import com.pp.e.ads.AdView;
import com.pp.e.comm.SDKSrcConfig;
import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScreenCalc;
import com.zalroro.mywork.util.MyworkUtilTool;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GuangDianTongAdapter extends MyworkAdapter {
	
	private Activity activity;
	private MyworkConfigInterface adidasmegeConfigInterface;
	/**
	 * Package-private so BannerAdListener can pass it to sendResult; null until handle creates it
	 * and again after clearCache.
	 */
	AdView adv;
	private MyworkConfigCenter configCenter;
	private double density;
	/**
	 * Layout height and width handed to RelativeLayout.LayoutParams: either density-scaled pixels
	 * or the WRAP_CONTENT constant.
	 */
	private double px50;
	private double px320;

	public GuangDianTongAdapter(MyworkConfigInterface adidasmegeInter,Ration ration){
		super(adidasmegeInter,ration);
	}
	
	// True when the bundled GDT SDK lacks the expected listener callback.
	private boolean isNotOptimumSdk(){
		// Starts true so that a missing class and a missing method both give true; only finding
		// onAdClicked on AdListener clears it.
		boolean notOptimum=true;
		try {
			Class<?> listenerClass=Class.forName("com.pp.e.ads.AdListener");
			try {
				listenerClass.getMethod("onAdClicked");
				notOptimum=false;
			} catch (NoSuchMethodException e) {
			}
		} catch (ClassNotFoundException e) {
		}
		return notOptimum;
	}
	
	/**
	 * The timer is stopped first. A report is made only while the activity is alive and a listener
	 * is still set. Nulling the listener afterwards makes any later timeout or SDK callback a
	 * no-op. If the activity is finishing, nothing is reported and the listener stays set.
	 */
	final void sendResult(boolean flag, ViewGroup contentView) {
		shoutdownTimer();
		if (null != activity && !activity.isFinishing()) {
			if (null != adidasmegeCoreListener) {
				if (!flag) {
					adidasmegeCoreListener.requestAdFail(contentView);
				} else {
					adidasmegeCoreListener.requestAdSuccess(contentView,
							getRation().type);
				}
				adidasmegeCoreListener = null;
			}

		}
	}
	
	/**
	 * Logs the notice in Chinese and English, and shows a dialog only when
	 * MyworkUtilTool.isEmulator is true. Any exception from building or showing the dialog is
	 * swallowed, so the failure report in handle still runs afterwards.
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
			   .setPositiveButton("确认", new PositiveDialogListener(this))
			   .setNegativeButton("取消", new NegativeDialogListener(this));
				AlertDialog dialog=builder.create();
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			}
		}catch(Exception e){
			
		}
	}
	
	@Override
	public void clearCache() {
		// The null check makes repeated clearCache calls harmless; the subclass cleanup always
		// runs before super.clearCache.
		if(adv!=null){
			adv.removeAllViews();
			adv=null;
		}
		super.clearCache();
	}
	
	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void finish() {
		L.d("adidasmege SDK", "GuangDianTong" + " finish");
	}

	@Override
	public void handle() {
		
		// If any reference is gone, handle returns before the timer starts, so nothing is reported
		// for this request.
		adidasmegeConfigInterface = adidasmegeConfigInterfaceReference.get();
		if(null == adidasmegeConfigInterface){
			return;
		}
		WeakReference<Activity> activityWR  = adidasmegeConfigInterface.getActivityReference();
		if(null == activityWR){
			return;
		}
		activity  = activityWR.get();
		if(null == activity){
			return;
		}
		configCenter = adidasmegeConfigInterface.getMyworkConfigCenter();
		if(null == configCenter){
			return;
		}
		density = MyworkScreenCalc.getDensity((Activity) adidasmegeConfigInterfaceReference.get().getActivityReference().get());
		
		try {
			// The ration key must be a JSON object with string fields appid and pid; bad JSON or a
			// missing field throws and is reported as failure in the catch block.
			JSONObject json = new JSONObject(getRation().key);
			String appId = json.getString("appid");
			String pId = json.getString("pid");
			// Only ad type 2 is handled; any other type returns without starting the timer or
			// reporting.
			if(configCenter.getAdType()==2){
			 
				// The timer starts before every failure path below, and each sendResult call stops
				// it again.
				startTimer();

				if (isNotOptimumSdk()) {
					showLog(activity);
					sendResult(false, null);
					return;
				}			

				// Without other sizes only the standard (0) and wrap-content (3) sizes are asked for.
				if (!adidasmegeConfigInterface.getIsOtherSizes() && configCenter.getAdSize() != 0
						&& configCenter.getAdSize() != 3) {
					// Sizes other than 0 and 3 are rejected unless the config interface allows
					// other sizes.
					sendResult(false, adv);
					return;
				}
				// The SDK source is set before the AdView is constructed.
				SDKSrcConfig.setSdkSrc("adidasmege");

				adv = new AdView(activity, AdSize.BANNER, appId, pId);
				AdRequest request = new AdRequest();
				request.setRefresh(0);
				request.setTestAd(false);
				
				adv.setAdListener(new BannerAdListener(this));
				
				adv.fetchAd(request);
				// Size 3 makes both dimensions WRAP_CONTENT. Size 0, and any other size that got
				// past the check above, converts 320 by 50 to pixels with the activity density.
				if (configCenter.getAdSize() == 3) {
					px320 = ViewGroup.LayoutParams.WRAP_CONTENT;
					px50 = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else if (configCenter.getAdSize() == 0) {
					px320 = MyworkScreenCalc.convertToScreenPixels(320, density);
					px50 = MyworkScreenCalc.convertToScreenPixels(50, density);
				} else {
					if (!adidasmegeConfigInterface.getIsOtherSizes()) {
						sendResult(false, null);
						return;
					}
					px320 = MyworkScreenCalc.convertToScreenPixels(320, density);
					px50 = MyworkScreenCalc.convertToScreenPixels(50, density);
				}

				// The int casts keep WRAP_CONTENT intact because it is already a whole number; the
				// banner is centred in its parent.
				RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams((int) px320,(int) px50);
				rlParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				adidasmegeConfigInterface.addMogoView(adv, rlParam);
			}
		} catch (Exception e) {
			// This catches JSON errors and anything thrown while creating or adding the view; adv
			// may still be null when it is reported.
			L.e("adidasmege SDK", "gdt fail error:" + e.getMessage());
			sendResult(false, adv);
		}
	}
	
	@Override
	public void requestTimeOut() {
		// The base timeout handling runs first, then failure is reported; if a result was already
		// sent, sendResult reports nothing more.
		super.requestTimeOut();
		L.e("adidasmege SDK", "gdt requestTimeOut");
		sendResult(false, adv);
	}
}
