package cn.brivanor.android.util;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {

	/** "h" in landscape, "v" in portrait, "" when the orientation is not known. */
	public static String getOrientation(Context context) {
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return "h";
		}
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			return "v";
		}
		return "";
	}

	public static int getScreenWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Pixels per density-independent pixel. */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
