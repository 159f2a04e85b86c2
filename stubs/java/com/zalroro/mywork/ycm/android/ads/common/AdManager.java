/*
 * Stand-in for the outside ad SDK (com.zalroro.mywork.ycm.android.ads) that network 21's adapters wrap, which no
 * registry here serves. Not the network's service: only the members the adapters call, showing a plain placeholder.
 */
package com.zalroro.mywork.ycm.android.ads.common;

import android.app.Activity;
import android.location.LocationManager;

/** The SDK-wide switches the adapters set before they build an ad; the stand-in only keeps them. */
public final class AdManager {
	static boolean animation;
	static boolean debugMode;
	static boolean logMode;
	static LocationManager locationManager;

	private AdManager() {
	}

	public static void setAnimation(boolean on) {
		animation = on;
	}

	public static void setLocationManager(LocationManager manager) {
		locationManager = manager;
	}

	public static void setDebugMode(boolean on) {
		debugMode = on;
	}

	public static void setLogMode(boolean on) {
		logMode = on;
	}

	/** Whether ads follow the screen's rotation; the stand-in's placeholders fill whatever space they get. */
	public static void setRelateScreenRotate(Activity activity, boolean on) {
	}
}
