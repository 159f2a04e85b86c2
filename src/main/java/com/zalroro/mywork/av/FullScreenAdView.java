/*
 * Reads a cached splash, an image file plus SharedPreferences values, when built. On showSplash it
 * puts the image full-size into the app's container, loads the impression and click URL lists into
 * the counter and reports success to the core listener. A timer or a tap later ends the splash
 * through playEnd. showSplash and onSplashFailed share the done flag, so whichever runs first
 * makes the single success-or-failure report.
 */
package com.zalroro.mywork.av;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalroro.mywork.controller.count.AdsCount;
import com.zalroro.mywork.controller.listener.MyworkCoreListener;
import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.splash.MyworkSplashCore;
import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkUtilTool;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * S2S 开屏：显示上一次请求预存的开屏广告（SharedPreferences "&lt;appid&gt;MOGO&lt;type&gt;" 和图片文件，由 MyworkS2sAdapter
 * 写入），点击时统计点击并打开落地页，展示结束时通知开屏核心；没有可用的预存广告时报告失败，由核心轮询下一个。
 * 预存的内容在构造时读出，这次请求写入的新广告留给下一次开屏。
 */
public class FullScreenAdView {
	/** How long a splash stays on screen, in ms. */
	static final int SHOW_TIME = 5000;

	private ViewGroup view;
	private ViewGroup customView;
	private int type;
	private Activity activity;
	private MyworkCoreListener coreListener;
	private MyworkSplashCore core;
	private AdsCount adsCount;
	private Handler handler = new Handler(Looper.getMainLooper());

	// the cached ad
	private Bitmap image;
	private SharedPreferences cache;
	private Ration ration;

	/** Once the splash was shown or its failure reported, later reports are dropped. */
	private boolean done = false;
	/**
	 * The timer and a click can both reach end(), so this flag keeps playEnd to one call.
	 */
	private boolean ended = false;

	public FullScreenAdView(ViewGroup view, ViewGroup customView, String prefsName, int type, Activity activity,
			MyworkCoreListener coreListener, MyworkSplashCore core, AdsCount adsCount) {
		this.view = view;
		this.customView = customView;
		this.type = type;
		this.activity = activity;
		this.coreListener = coreListener;
		this.core = core;
		this.adsCount = adsCount;
		// Each splash type gets its own cache file, named prefsName followed by the type. The
		// image file name is built from the same string.
		cache = activity.getSharedPreferences(prefsName + type, Context.MODE_PRIVATE);
		// imgstate defaults to 1, so an image is loaded only when 0 was stored and the current
		// time falls in the window. Otherwise image stays null and showSplash reports failure.
		if (cache.getInt("imgstate", 1) == 0 && isInTime()) {
			File file = new File(activity.getApplicationInfo().dataDir, MyworkUtilTool.getFileName(prefsName + type));
			try {
				FileInputStream in = new FileInputStream(file);
				image = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				L.e("adidasmege SDK", "splash cache image e:" + e.getMessage());
			}
		}
		L.d("adidasmege SDK", "splash cache type:" + type + " image:" + (image != null));
	}

	// adt/ade: the ad's first and last second (unix time) when given
	private boolean isInTime() {
		long now = System.currentTimeMillis() / 1000;
		try {
			String start = cache.getString("adt", "");
			String end = cache.getString("ade", "");
			// Empty bounds are open. With adt "100", ade empty and now 150, the ad is in time. A
			// value that does not parse also counts as in time, through the catch.
			return (TextUtils.isEmpty(start) || Long.parseLong(start) <= now)
					&& (TextUtils.isEmpty(end) || now <= Long.parseLong(end));
		} catch (Exception e) {
			return true;
		}
	}

	/** Shows the cached splash in the app's view, or reports that there is none. */
	public void showSplash() {
		// The flag is claimed under the lock before any work, so a concurrent onSplashFailed
		// cannot report too.
		synchronized (this) {
			if (done) {
				return;
			}
			done = true;
		}
		if (image == null) {
			L.e("adidasmege SDK", "splash no cached ad");
			coreListener.requestAdFail(null);
			return;
		}
		ViewGroup parent = customView != null ? customView : view;
		ImageView imageView = new ImageView(activity);
		imageView.setImageBitmap(image);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickAd();
			}
		});
		parent.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		parent.setVisibility(View.VISIBLE);

		ration = new Ration();
		ration.nid = cache.getString("nid", "");
		ration.key = cache.getString("key", "");
		// The cached type wins; the constructor's type is only the fallback.
		ration.type = cache.getInt("type", type);
		ration.name = "";
		// iurl and curl hold JSON arrays. toList turns an empty or malformed string into an empty
		// list.
		if (adsCount != null) {
			adsCount.setImpList(toList(cache.getString("iurl", "")));
			adsCount.setClickList(toList(cache.getString("curl", "")));
			adsCount.setS2sSid(cache.getString("sid", null));
			adsCount.setS2sKey(ration.key);
			adsCount.setS2sType(ration.type + "");
		}
		coreListener.requestAdSuccess(parent, ration.type);
		// After SHOW_TIME (5000 ms) the splash ends on its own, unless a click has already ended
		// it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				end();
			}
		}, SHOW_TIME);
	}

	/** The request brought no splash: reported unless a cached one is shown. */
	public void onSplashFailed() {
		synchronized (this) {
			if (done) {
				return;
			}
			done = true;
		}
		coreListener.requestAdFail(null);
	}

	/**
	 * Only reachable through the listener set in showSplash, which has already built ration.
	 */
	private void onClickAd() {
		core.countClick(ration);
		String link = cache.getString("link", "");
		if (!TextUtils.isEmpty(link)) {
			try {
				Intent intent;
				// laType 0, which is also the default, opens the in-app browser with the link and
				// app name. Any other value hands the link to whichever app handles ACTION_VIEW.
				if (cache.getInt("laType", 0) == 0) {
					intent = new Intent(activity, MyworkWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link", link);
					intent.putExtras(bundle);
					intent.putExtra("mogo_title", cache.getString("appName", ""));
				} else {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				}
				activity.startActivity(intent);
			} catch (Exception e) {
				L.e("adidasmege SDK", "splash open link e:" + e.getMessage());
			}
		}
		// The splash ends even when no link is cached or opening the link failed.
		end();
	}

	// the splash is over: the core tells the app's listener
	private void end() {
		if (ended) {
			return;
		}
		ended = true;
		coreListener.playEnd();
	}

	private static ArrayList<String> toList(String json) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (Exception e) {
		}
		return list;
	}
}
