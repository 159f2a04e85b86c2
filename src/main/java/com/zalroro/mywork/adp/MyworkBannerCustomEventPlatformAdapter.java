/*
 * Base for third-party banner networks plugged in as custom-event platforms. handle arms the
 * timeout and asks the subclass to load. The subclass then hands its view to addAdView, which
 * centres it through the config, and reports the outcome with the notify methods.
 * notifyRequestResult is the single exit: it stops the timer, drops the result if the activity is
 * gone or finishing, and calls the core listener once before clearing it. Per-network ids are read
 * as string values from a JSON object stored in the ration's key.
 */
package com.zalroro.mywork.adp;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class MyworkBannerCustomEventPlatformAdapter extends MyworkAdapter {

	private ViewGroup adView = null;

	public MyworkBannerCustomEventPlatformAdapter(MyworkConfigInterface adidasmegeCconfigInterface, Ration ration) {
		super(adidasmegeCconfigInterface, ration);
		L.d("adidasmege SDK", "MyworkBannerCustomEventPlatform start,name:" + ration.name);
	}

	@Override
	public void handle() {
		// Uses the full-screen timeout (ration.timeOut when nonzero, otherwise the shared full
		// default) before the subclass starts loading.
		startFullTimer();
		L.d("adidasmege SDK", "MyworkBannerCustomEventPlatform startRequestBannerAd");
		startRequestBannerAd();
	}

	@Override
	public Ration click() {
		return getRation();
	}

	/**
	 * 当请求成功时，触发请求成功回调接口，只有已通过 addAdView 设置了 view 时才回调
	 */
	protected void notifyadidasmegeAdRequestAdSuccess() {
		L.d("adidasmege SDK", "MyworkBannerCustomEventPlatform notifyadidasmegeAdRequestAdSuccess");
		// Without a view from addAdView nothing is reported and the timer is left running, so the
		// pending timeout later reports failure instead.
		if (null != adView) {
			notifyRequestResult(true);
		}
	}

	/**
	 * 当请求失败时，触发请求失败回调接口
	 */
	protected void notifyadidasmegeAdRequestAdFail() {
		L.d("adidasmege SDK", "MyworkBannerCustomEventPlatform notifyadidasmegeAdRequestAdFail");
		notifyRequestResult(false);
	}

	private void notifyRequestResult(boolean success) {
		// The timer stops before the activity checks, so a timeout is cancelled even when the
		// result itself is dropped.
		shoutdownTimer();

		Activity adidasmegeAdRequstActivity = getMyworkActivity();
		if (null == adidasmegeAdRequstActivity) {
			return;
		}

		if (adidasmegeAdRequstActivity.isFinishing()) {
			return;
		}

		if (adidasmegeCoreListener != null) {
			if (!success) {
				adidasmegeCoreListener.requestAdFail(adView);
			} else {
				adidasmegeCoreListener.requestAdSuccess(adView, getRation().type);
			}
			// Clearing the listener makes any later success, failure or timeout for this request a
			// no-op.
			adidasmegeCoreListener = null;
		}
	}

	/**
	 * 开始请求横幅广告
	 */
	public abstract void startRequestBannerAd();

	/**
	 * 清理缓存之后调用
	 */
	public abstract void onFinishClearCache();

	/**
	 * 获取各广告sdk平台的保留 key1，从配置的 key 中读取 APPID-1
	 */
	public String getAPPID_1() {
		L.d("adidasmege SDK", "MyworkBannerCustomEventPlatform getAPPID_1");
		return readAppIdKey("APPID-1");
	}

	/**
	 * 获取各广告sdk平台的保留 key2，从配置的 key 中读取 APPID-2
	 */
	public String getAPPID_2() {
		L.d("adidasmege SDK", "MyworkBannerCustomEventPlatform getAPPID_2");
		return readAppIdKey("APPID-2");
	}

	private String readAppIdKey(String appIdKey) {
		L.d("adidasmege SDK", "MyworkBannerCustomEventPlatform getAPPID");
		String mogoKey = "";
		try {

			// The key must be a JSON object, e.g. {"APPID-1":"abc"} gives "abc" for APPID-1 and ""
			// for APPID-2. A missing entry or unparsable key is logged and yields "".
			JSONObject json = new JSONObject(getRation().key);
			mogoKey = json.getString(appIdKey);
		} catch (Exception e) {
			L.e("adidasmege SDK", "CustomEventPlatform getAPPID error:" + e.getMessage());
		}
		return mogoKey;
	}

	/**
	 * @return 当前的Context(Activity), or null once the config or activity is gone; the timeout is
	 *         then stopped, since no result can reach the core without the activity
	 */
	protected Activity getMyworkActivity() {
		L.d("adidasmege SDK", "MyworkBannerCustomEventPlatform getMyworkActivity");

		MyworkConfigInterface config = adidasmegeConfigInterfaceReference.get();

		if (null == config) {
			shoutdownTimer();
			return null;
		}

		WeakReference<Activity> activityReference = config.getActivityReference();

		if (null == activityReference) {
			shoutdownTimer();
			return null;
		}

		Activity adidasmegeAdRequstActivity = activityReference.get();

		if (null == adidasmegeAdRequstActivity) {
			shoutdownTimer();
			return null;
		}

		return adidasmegeAdRequstActivity;
	}

	/**
	 * @param currentView
	 *            第三方广告的 view，居中加入广告容器中
	 */
	public void addAdView(ViewGroup currentView) {
		L.d("adidasmege SDK", "MyworkBannerCustomEventPlatform adView:" + currentView);
		// The view is stored before the config check, so the failure reported below still passes
		// this view to requestAdFail.
		this.adView = currentView;

		// Wraps the view to its own size and centres it in the parent container.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		MyworkConfigInterface config = adidasmegeConfigInterfaceReference.get();

		if (null == config) {
			notifyRequestResult(false);
			return;
		}

		config.addMogoView(currentView, layoutParams);
	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("adidasmege SDK", "ad : " + getAdsPlatformName() + " time out");
		// A timeout counts as a failed request and goes through the same one-shot listener path.
		notifyRequestResult(false);
	}

	/**
	 * 获取当前广告平台的名称
	 * 
	 * @return 广告平台名称，没有配置时为空串
	 */
	protected String getAdsPlatformName() {
		String adsPlatformName = "";
		if (null != getRation()) {
			adsPlatformName = getRation().name;
		}
		L.d("adidasmege SDK", "MyworkBannerCustomEventPlatform getAdsPlatformName:" + adsPlatformName);
		return adsPlatformName;
	}

	@Override
	public void clearCache() {
		// Removes this adapter from the shared list first, then lets the subclass release its own
		// resources.
		L.d("adidasmege SDK", "MyworkBannerCustomEventPlatform onFinishClearCache");
		super.clearCache();
		onFinishClearCache();
	}

	@Override
	public void finish() {

	}

}
