/*
 * Screen helpers that scale sizes by density, read the DPI and density, map DPI to a level, test
 * orientation and return screen sides shortest first. density is cached after the first read, or
 * after falling back to 1.0 on error. pngSizeLevel and screenSize only hold the latest result.
 */
package com.zalroro.mywork.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class MyworkScreenCalc {
	
	private static int pngSizeLevel = -1;
	
	private static double density = -1.0D;
	
	private static int[] screenSize;

	public static double convertToScreenPixels(double pixels, double p_Density){
		// A density of zero or less leaves the value unscaled. For example, 50 at 1.5 gives 75.0;
		// the int overload truncates, so 25 at 1.5 gives 37.
		double ret = pixels;
		if (p_Density > 0.0D)
			ret = pixels * p_Density;
		return ret;
	}

	public static int convertToScreenPixels(int pixels, double p_Density) {
		return (int)convertToScreenPixels((double) pixels, p_Density);
	}

	public static int getDPI(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.densityDpi;
	}

	public static double getDensity(Activity activity) {
		if (density == -1.0D)
			try {
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				density = dm.density;
			} catch (Exception e) {
				L.e("adidasmege SDK","get density error", e);
				density = 1.0D;
			}
		return density;
	}

	public static int getPngSize(Activity activity) {
		int dpi = getDPI(activity);
		// 120 or less gives 1, 121 to 160 gives 2, and anything higher gives 3, so 240 dpi gives
		// 3.
		if (dpi <= 120)
			pngSizeLevel = 1;
		else if (dpi <= 160)
			pngSizeLevel = 2;
		else
			pngSizeLevel = 3;
		return pngSizeLevel;
	}

	public static boolean getScreenIsHorizontal(Context context) {
		Configuration cfg = context.getResources().getConfiguration();

		// Any value other than portrait counts as horizontal, including undefined and square.
		if ((cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) || (cfg.orientation != Configuration.ORIENTATION_PORTRAIT))
			return true;
		else {
			return false;
		}
	}

	public static int[] getWidthAndHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// A 1280x720 landscape display gives {720, 1280}, so index 0 is always the shorter side.
		if (height > width) {
			screenSize = new int[] { width, height };
		} else {
			screenSize = new int[] { height, width };
		}
		return screenSize;
	}

}
