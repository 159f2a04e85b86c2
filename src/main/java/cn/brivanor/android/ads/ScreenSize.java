/*
 * Reads the whole display's size in pixels from the system resources, needing no app context.
 */
package cn.brivanor.android.ads;

import android.content.res.Resources;

/**
 * The device's screen in pixels.
 */
class ScreenSize {

	static int getWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	static int getHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}
}
