/*
 * Builds a new config center from the constructor's values and loads the close image into the
 * layout. It then sets the config center on the layout and starts fetching the config.
 */
package com.zalroro.mywork.av;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import com.zalroro.mywork.controller.CountryUtil;
import com.zalroro.mywork.controller.adidasmegeconfigsource.GetInfoController;
import com.zalroro.mywork.controller.adidasmegeconfigsource.MyworkConfigCenter;
import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkScreenCalc;

import java.io.IOException;

/**
 * 在调度线程上填好 banner 的配置中心，然后开始获取配置（成功后回调 isReadyLoadAd）
 */
final class InitTask implements Runnable {
	private MyworkLayout layout;
	private MyworkConfigInterface configInterface;
	private Activity activity;
	private String appid;
	private int adType;
	private boolean manualRefresh;
	private int width;
	private int height;
	private boolean isOtherSizes;
	private int adSize;
	private boolean autoROrManR;

	InitTask(MyworkLayout layout, MyworkConfigInterface configInterface, Activity activity,
			String appid, int adType, boolean manualRefresh, int width, int height,
			boolean isOtherSizes, int adSize, boolean autoROrManR) {
		this.layout = layout;
		this.configInterface = configInterface;
		this.activity = activity;
		this.appid = appid;
		this.adType = adType;
		this.manualRefresh = manualRefresh;
		this.width = width;
		this.height = height;
		this.isOtherSizes = isOtherSizes;
		this.adSize = adSize;
		this.autoROrManR = autoROrManR;
	}

	@Override
	public final void run() {
		MyworkConfigCenter configCenter = new MyworkConfigCenter();
		configCenter.setAppid(appid);
		configCenter.setAdType(adType);
		configCenter.setAdSize(adSize);
		configCenter.setWidth(width);
		configCenter.setHeight(height);
		// autoROrManR is the app's manual-refresh choice (constructor flag or XML manualRefresh).
		configCenter.setManualRefresh(manualRefresh || autoROrManR);
		// The country code and PNG size are read from the activity when the task runs, not passed
		// in.
		configCenter.setCountryCode(CountryUtil.getCountryCode(activity));
		configCenter.setPngSize(MyworkScreenCalc.getPngSize(activity));
		layout.isOtherSizes = isOtherSizes;
		// pushSubView shows a close button only when the close image is set.
		try {
			// If the asset is missing, the IOException is only logged and closeDrawable keeps
			// whatever value it had before.
			layout.closeDrawable = new BitmapDrawable(activity.getResources(),
					activity.getAssets().open("adidasmege_close.png"));
		} catch (IOException e) {
			L.e("adidasmege SDK", "close image e:" + e.getMessage());
		}
		// Set last, so the layout never sees a half-filled config center.
		layout.configCenter = configCenter;
		L.d_developer("adidasmege SDK", "getInfo start");
		// Each run makes a new GetInfoController, which reports through configInterface.
		new GetInfoController(configInterface).startGetInfo();
	}
}
