/*
 * Shows a banner through the SDK's AdView, using the ration key as the slot id. handle checks the
 * config interface, activity and config center, then sets global AdManager options and requires ad
 * type 2. It picks layout params from the configured ad size, adds the view through addMogoView
 * and starts it with auto refresh off. Banner listener callbacks and the timeout report through
 * notifyResult, which stops the timer and uses the core listener once.
 */
package com.zalroro.mywork.adp.adapters;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScreenCalc;
import com.zalroro.mywork.ycm.android.ads.api.AdBannerListener;
import com.zalroro.mywork.ycm.android.ads.api.AdView;
import com.zalroro.mywork.ycm.android.ads.common.AdManager;

import java.lang.ref.WeakReference;

/**
 * AdChina banner adapter
 */
public class AXdXCXhXiXnXaApiAdapter extends MyworkAdapter implements
		AdBannerListener {
	/** 广告视图 */
	private AdView adView;

	private Activity activity;

	private MyworkConfigInterface adidasmegeConfigInterface;
	private MyworkConfigCenter adidasmegeConfigCenter;

	private boolean succeeded = true;

	/**
	 * Construct
	 * 
	 * @param adidasmegeConfigInterface
	 * @param ration
	 */
	public AXdXCXhXiXnXaApiAdapter(MyworkConfigInterface adidasmegeConfigInterface, Ration ration) {
		super(adidasmegeConfigInterface, ration);

	}

	/**
	 * 清理广告实例
	 * 
	 * @see com.zalroro.mywork.adp.MyworkAdapter#clearCache()
	 */
	@Override
	public void clearCache() {
		// Removes the banner's child views and drops the listener, so no later callback can report
		// a result.
		super.clearCache();
		L.d("adnexo SDK", "ycm banner clearCache");

		if (adView != null) {
			adView.removeAllViews();
			adView = null;
		}

		adidasmegeCoreListener = null;

	}

	/**
	 * @see com.zalroro.mywork.adp.MyworkAdapter#click() Description: 广告点击事件
	 */
	@Override
	public Ration click() {
		// Returns this adapter's ration, where the other adapters here return null.
		return getRation();
	}

	/**
	 * 销毁广告
	 * 
	 * @see com.zalroro.mywork.adp.MyworkAdapter#finish()
	 */
	@Override
	public void finish() {

		L.d("adnexo SDK", "ycm banner finish");

	}

	/**
	 * 获得广告
	 * 
	 * @see com.zalroro.mywork.adp.MyworkAdapter#handle()
	 */
	@Override
	public void handle() {
		L.i("adnexo SDK", "ycm banner api handle");

		// These early returns leave handle without reporting a result or starting the timer.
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

		// AdManager settings are global; any exception while applying them fails the request
		// before the view exists.
		try {
			AdManager.setAnimation(false);
			AdManager.setLocationManager((LocationManager) activity
					.getSystemService(Context.LOCATION_SERVICE));

			AdManager.setDebugMode(false);
			AdManager.setLogMode(true);
		} catch (Exception e) {
			L.e("adnexo SDK", "adhcina err :" + e);
			notifyResult(false, null);
			return;
		}

		try {
			// Only ad type 2 is served; other types fail before the timer starts.
			if (adidasmegeConfigCenter.getAdType() != 2) {
				L.e("adnexo SDK", "nonsupport type");
				notifyResult(false, null);
				return;
			}

			// The timer starts before the AdView is built, so a load that never answers ends in
			// requestTimeOut.
			this.startTimer();

			this.adView = new AdView(activity, this
					.getRation().key, true, false);

			LayoutParams layoutParams = null;

			double density = MyworkScreenCalc.getDensity(activity);

			// A slot made with size -1 (as the app's) gets the 320x50 banner too.
			if (adidasmegeConfigCenter.getAdSize() <= 0) {

				// Sizes zero or below get fixed 320x50 pixels at the device density; sizes 1 and 2
				// need getIsOtherSizes, size 3 does not, and all three wrap their content and
				// follow screen rotation.
				layoutParams = new LayoutParams(
						MyworkScreenCalc.convertToScreenPixels(320, density),
						MyworkScreenCalc.convertToScreenPixels(50, density));
			} else if (adidasmegeConfigCenter.getAdSize() == 1) {

				// When other sizes are not allowed, the request fails with the AdView that was
				// created but never added.
				if (!adidasmegeConfigInterface.getIsOtherSizes()) {
					this.notifyResult(false, adView);
					return;
				}

				AdManager.setRelateScreenRotate(activity, true);

				layoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			} else if (adidasmegeConfigCenter.getAdSize() == 2) {

				if (!adidasmegeConfigInterface.getIsOtherSizes()) {
					this.notifyResult(false, adView);
					return;
				}

				AdManager.setRelateScreenRotate(activity, true);

				layoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			} else if (adidasmegeConfigCenter.getAdSize() == 3) {

				AdManager.setRelateScreenRotate(activity, true);

				layoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			}

			// Every handled size centres the banner in its parent.
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			// The view is added before start, so the banner already has a place on screen when it
			// loads.
			adidasmegeConfigInterface.addMogoView(adView, layoutParams);

			this.succeeded = true;

			adView.setAdRefreshTime(-1);// 关闭自动换广告功能
			adView.setAdBannerListener(this);
			adView.start();
		} catch (IllegalArgumentException e) {
			this.notifyResult(false, adView);
			L.e("adnexo SDK", "ycm banner err :" + e);
		}

	}

	@Override
	public void onClickBanner(AdView view) {

	}

	@Override
	public void onFailedToReceiveAd(AdView view) {
		L.d("adnexo SDK", "ycm banner onFailedToReceiveAd");
		// A failure reports the adapter's own adView field, not the callback's view.
		this.notifyResult(false, adView);
		view.destroyDrawingCache();
	}

	@Override
	public void onReceiveAd(AdView view) {

		L.d_developer("adnexo SDK", "ycm banner BannerAd success");

		// A banner that arrives while the activity is finishing is not reported as a success.
		if (!activity.isFinishing()) {

			this.notifyResult(true, view);
		}

	}

	/**
	 * 超时
	 * 
	 * @see com.zalroro.mywork.adp.MyworkAdapter#requestTimeOut()
	 */
	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		L.e("adnexo SDK", "ycm banner Time out");
		this.notifyResult(false, adView);
	}

	/**
	 * 通知广告获取结果
	 * 
	 * @param result
	 */
	private void notifyResult(boolean result, ViewGroup adView) {

		// Only the first result reaches the core, because the listener is cleared after use and
		// later calls find it null.
		this.shoutdownTimer();

		if (activity != null && !activity.isFinishing()) {

			if (adidasmegeCoreListener != null) {
				if (!result) {
					// A failure also drops the base class's interstitial close listener.
					if (adidasmegeInterstitialCloseedListener != null) {
						adidasmegeInterstitialCloseedListener = null;
					}

					adidasmegeCoreListener.requestAdFail(adView);
				} else {

					adidasmegeCoreListener.requestAdSuccess(adView, NETWORK_TYPE_ADCHINA);
				}

				// 通知运行核心后释放引用
				adidasmegeCoreListener = null;
			}
		}
	}

}
