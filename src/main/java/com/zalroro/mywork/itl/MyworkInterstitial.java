/*
 * Drives an interstitial or video placement from the host's side. Construction finds the top-level
 * Activity, checks manifest declarations, records whether two services resolve, and hands the rest
 * of setup to the scheduler as an InterstitialInitTask. When isReadyLoadAd runs, it creates one
 * MyworkInterstitialCore and either starts rotation at once or leaves it for refreshAd in
 * manual-refresh mode. Most public methods do nothing until that core exists and otherwise just
 * delegate to it. The stateListener and the static firstInit flag carry state across that
 * hand-off.
 */
package com.zalroro.mywork.itl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.av.MyworkWebView;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.controller.service.CountService;
import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScheduledExecutorService;
import com.zalroro.mywork.util.MyworkUtil;
import com.zalroro.mywork.util.MyworkUtilTool;
import com.zalroro.mywork.util.NetworkJudge;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class MyworkInterstitial implements MyworkConfigInterface {
	/**
	 * Set only in isReadyLoadAd; until then refreshAd refuses to run.
	 */
	private boolean infoFinished = false;
	/**
	 * Static, so it is shared by every instance in the process: only the first isReadyLoadAd call
	 * anywhere schedules InterstitialFirstReadyTask.
	 */
	private static boolean firstInit;
	/**
	 * 当前 Activity 的引用
	 */
	public WeakReference activityReference;
	/**
	 * 配置中心
	 */
	public MyworkConfigCenter configCenter;

	/**
	 * handler
	 */
	public final Handler handler = new Handler();
	/**
	 * 调度器
	 */
	public final MyworkScheduledExecutorService scheduler = new MyworkScheduledExecutorService();

	/**
	 * 核心类，负责请求与展示
	 */
	private MyworkInterstitialCore core;

	/**
	 * 用户回调
	 */
	private MyworkInterstitialListener listener;

	/**
	 * Holds a state listener given before the core exists; isReadyLoadAd copies it into the core
	 * when it creates one.
	 */
	private MyworkInterstitialStateListener stateListener;

	static {
		firstInit = true;
	}

	/**
	 * Passing a ViewGroup selects adType 3, while the other constructor uses adType 1 with no
	 * view.
	 */
	public MyworkInterstitial(Activity activity, String appId, ViewGroup view,
			boolean isManualRefresh) {
		initSdk(activity, appId, isManualRefresh, 3, view);
	}

	public MyworkInterstitial(Activity activity, String appId,
			boolean isManualRefresh) {
		L.i("adidasmege SDK", "MyworkInterstitial isManualRefresh："
				+ isManualRefresh);
		initSdk(activity, appId, isManualRefresh, 1, null);
	}

	private void initSdk(Activity activity, String appId,
			boolean isManualRefresh, int adType, ViewGroup view) {
		L.i("adidasmege SDK", "MyworkInterstitial isManualRefresh："
				+ isManualRefresh);
		// 取最顶层的父 Activity
		Activity forbidCrashActivity;
		// Climbs getParent while the Activity is a child, so an embedded Activity is replaced by
		// its outermost parent; any exception falls back to the Activity passed in.
		try {
			forbidCrashActivity = activity;
			while (forbidCrashActivity.isChild()) {
				forbidCrashActivity = forbidCrashActivity.getParent();
			}
		} catch (Exception e) {
			forbidCrashActivity = activity;
		}
		// adType only picks the welcome log line here; the value also travels into the init task.
		if (adType == 3) {
			L.d_developer(
					"adidasmege SDK",
					"Welcome to use MogoVideo SDK 1.5.4"
							+ "\nYour appId is " + appId);
		} else if (adType == 1) {
			L.d_developer(
					"adidasmege SDK",
					"Welcome to use MogoInterstitial SDK 1.5.4"
							+ "\nYour appId is " + appId);
		}
		L.d("adidasmege SDK", "Internal version number :328");
		// A weak reference, so keeping this object around does not keep a destroyed Activity
		// alive.
		activityReference = new WeakReference(forbidCrashActivity);

		try {
			// resolveActivity returns null when MyworkWebView is not declared in the manifest; the
			// warning is logged and toasted, and any exception is swallowed so the check never
			// stops setup.
			if (activity != null
					&& (activity.getPackageManager().resolveActivity(
							new Intent(activity, MyworkWebView.class), 0) == null)) {
				Log.e("adidasmege SDK",
						"You havn't register MyworkWebView at AndroidManifest");
				Log.e("adidasmege SDK",
						"You havn't register MyworkWebView at AndroidManifest");
				Log.e("adidasmege SDK",
						"You havn't register MyworkWebView at AndroidManifest");
				Log.e("adidasmege SDK",
						"You havn't register MyworkWebView at AndroidManifest");
				Log.e("adidasmege SDK",
						"You havn't register MyworkWebView at AndroidManifest");
				Log.e("adidasmege SDK",
						"You havn't register MyworkWebView at AndroidManifest");
				Toast.makeText(
						activity,
						"You havn't register MyworkWebView at AndroidManifest",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {

		}

		Intent updateIntent = new Intent(activity, UpdateService.class);
		Intent countIntent = new Intent(activity, CountService.class);
		// The flag becomes "1" if either UpdateService or CountService fails to resolve, and "0"
		// only when both are declared.
		if (activity.getPackageManager().resolveService(updateIntent, 0) == null
				|| activity.getPackageManager().resolveService(countIntent, 0) == null) {
			L.e("adidasmege SDK", "cpaServiec  is not configured");
			MyworkUtil.cpaServiceFlag = "1";
		} else {
			L.d("adidasmege SDK", "cpaServiec  is  configured");
			MyworkUtil.cpaServiceFlag = "0";
		}

		// The remaining setup runs through the scheduler with zero delay instead of inside the
		// constructor.
		scheduler.schedule(new InterstitialInitTask(this, appId, isManualRefresh, adType, view), 0,
				TimeUnit.SECONDS);
		MyworkUtilTool.init(activity);
	}

	/**
	 * 刷新
	 */
	public void refreshAd() {
		try {
			// A refresh needs every gate to pass: info loaded, config present, manual mode, and
			// insc of at least 30000. For example, manual mode with insc 20000 is rejected as not
			// manual.
			if (!infoFinished) {
				L.e("adidasmege SDK",
						"getInfoFinishFlag is false,call refreshAd fail");
				return;
			}
			if (configCenter == null || !configCenter.isManualRefresh()
					|| (configCenter.adidasmegeConfigDataList.getCurConfigData()
							.getExtra().insc < 30000)) {
				L.e(
						"adidasmege SDK",
						"interstitial is not ManualRefresh mode,call refreshAd fail");
				return;
			}
			// Rotation restarts only when the core has stopped; otherwise a request is still in
			// flight and the call is refused.
			if (core != null && core.isStop) {
				core.startRotate();
			} else {
				L.e("adidasmege SDK",
						"interstitial is requesting, call refreshAd fail");
			}
		} catch (Exception e) {
			L.e("adidasmege SDK",
					"interstitial refreshAd Exception:" + e.getMessage());
			return;
		}
	}

	/**
	 * Passes true to stopCore on an existing core; before isReadyLoadAd creates one this does
	 * nothing.
	 */
	public final void startCoreRequest() {
		if (core != null) {
			L.d("adidasmege SDK", "interstitialMogoS");
			core.stopCore(true);
		}
	}

	/**
	 * 配置获取完成后创建核心类，非手动刷新模式下开始轮换
	 */
	@Override
	public void isReadyLoadAd() {
		L.i("adidasmege SDK", "getInfo finish");

		// Cleared before scheduling, so later instances skip the first-ready task.
		if (firstInit) {
			firstInit = false;
			scheduler.schedule(new InterstitialFirstReadyTask(this), 0, TimeUnit.SECONDS);
		}
		this.infoFinished = true;
		// The core is built once; repeated calls reuse it but run the rotation decision and the
		// listener callback again.
		if (core == null) {
			core = new MyworkInterstitialCore(this);
			core.setStateListener(stateListener);
		}
		try {
			// Manual mode needs insc >= 30000: manual with insc 30000 waits for refreshAd, while
			// manual with insc 29999 rotates immediately. A null configCenter also counts as
			// manual here.
			if (configCenter == null
					|| (configCenter.isManualRefresh() && configCenter.adidasmegeConfigDataList
							.getCurConfigData().getExtra().insc >= 30000)) {
				L.i("adidasmege SDK",
						"Interstitial is ManualRefresh mode ！");
			} else {
				L.i("adidasmege SDK",
						"Interstitial is not ManualRefresh mode ！");
				core.startRotate();
			}
		} catch (Exception e) {
			// Any failure reading the current config data falls back to starting rotation.
			core.startRotate();
		}

		// The listener hears about init only after the core exists, so calls made from
		// onInitFinish can reach it.
		if (listener != null) {
			listener.onInitFinish();
		}
	}

	@Override
	public void addMogoView(ViewGroup superView, RelativeLayout.LayoutParams params) {
	}

	@Override
	public void setCloseButtonVisibility(int visibility) {
	}

	@Override
	public void isSplashNotGetInfo() {
	}

	/**
	 * Stops this instance's scheduler; the field is final, so the instance cannot get a new one
	 * afterwards.
	 */
	public void clearThread() {
		L.d("adidasmege SDK", "Thread Is Cleaning");
		if (scheduler != null) {
			scheduler.shutdown();
			scheduler.shutdownNow();
		}
	}

	/**
	 * Static, so it empties caches shared by all instances: the domain cache, NetworkJudge tasks
	 * and the adapter list.
	 */
	public static void clear() {
		L.d_developer("adidasmege SDK", "cache Is Cleaning");
		if (MyworkConfigCenter.domainCache != null
				&& !MyworkConfigCenter.domainCache.isEmpty()) {
			MyworkConfigCenter.domainCache.clear();
		}

		NetworkJudge.clearTasks();
		MyworkAdapter.mogoAdapterList.clear();

	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Both flags are fixed to false for this type.
	 */
	@Override
	public boolean getDownloadIsShowDialog() {
		return false;
	}

	@Override
	public MyworkConfigCenter getMyworkConfigCenter() {
		return configCenter;
	}

	@Override
	public boolean getIsOtherSizes() {
		return false;
	}

	public final MyworkInterstitialListener getListener() {
		return listener;
	}

	public void setMyworkInterstitialListener(MyworkInterstitialListener listener) {
		this.listener = listener;
	}

	@Override
	public WeakReference getActivityReference() {
		return activityReference;
	}

	@Override
	public boolean isGetinfoRefresh() {
		// True only while the referenced Activity is alive and not finishing; a missing reference
		// or any exception yields false.
		try {
			if (activityReference == null
					|| activityReference.get() == null
					|| ((Activity) activityReference.get()).isFinishing()) {
				return false;
			}
			return true;
		} catch (Exception localException) {

		}
		return false;
	}

	@Override
	public MyworkScheduledExecutorService getScheduler() {
		return scheduler;
	}

	/**
	 * Reports false before the core exists.
	 */
	public boolean getSateIsWait() {
		if (core != null) {
			return core.isWait();
		}
		return false;
	}

	/**
	 * The new Activity is first reduced to its top-level parent, exactly as in initSdk, so the
	 * comparison below matches what was stored.
	 */
	public void changeCurrentActivity(Activity activity) {
		if (activity != null) {
			Activity forbidCrashActivity;
			try {
				forbidCrashActivity = activity;
				while (forbidCrashActivity.isChild()) {
					forbidCrashActivity = forbidCrashActivity.getParent();
				}
			} catch (Exception e) {
				forbidCrashActivity = activity;
			}
			// The reference is replaced only when it points at a different Activity, and the core
			// is then asked to finish its current request.
			if (activityReference == null | activityReference.get() == null
					| activityReference.get() != forbidCrashActivity) {
				activityReference = new WeakReference(forbidCrashActivity);
				if (core != null) {
					L.i("adidasmege SDK", "changeCurrentActivity");
					core.finishCurrentRequest();
				}
			}
		}
	}

	public void changeCurrentVideoViewGroup(ViewGroup view) {
		L.i("adidasmege SDK", "changeCurrentVideoViewGroup");
		// The view is swapped only when non-null, a config center exists, and it differs from the
		// current one.
		if (view != null && configCenter != null
				&& configCenter.getView() != view) {
			configCenter.setView(view);
		}
	}

	public void pauseVideoAD() {
		if (core != null) {
			core.pauseCurrentVideo();
		}
	}

	public void resumeVideoAD() {
		if (core != null) {
			core.resumeVideo();
		}
	}

	public void closeMyworkInterstitial() {
		if (core != null) {
			core.closeCurrentAd();
		}
	}


	/**
	 * isWait is passed straight to the core; before the core exists the call is ignored.
	 */
	public void interstitialShow(boolean isWait) {
		if (core != null) {
			L.d("adidasmege SDK", "InterstitialShow isWait" + isWait);
			core.showInterstitialAd(isWait);
		}
	}

	public void interstitialCancel() {
		if (core != null) {
			L.d("adidasmege SDK", "InterstitialCancel");
			// The wait state is cleared before the adapter is cancelled.
			core.setWaitState(false);
			core.cancelAdapter();
		}
	}

	public void setMyworkInterstitialStateListener(
			MyworkInterstitialStateListener state) {
		// Once the core exists, the listener goes straight to it; before that it is parked in
		// stateListener until isReadyLoadAd applies it.
		if (core != null) {
			core.setStateListener(state);
		} else {
			stateListener = state;
		}
	}

}
