package com.zalroro.mywork.util;

/**
 * Process-wide SDK flags shared by the banner, interstitial and splash parts.
 */
public class MyworkUtil {

	/**
	 * "0" when UpdateService and CountService are both declared in the manifest, else "1".
	 */
	public static String cpaServiceFlag = "1";

	/**
	 * Set by the Rom config source: true when a splash config was found in SharedPreferences.
	 */
	public static boolean hasRomConfig = false;

	/**
	 * A splash config fetched from the service may still replace the current one; RomResetTask
	 * turns this off 1 s after a Rom config was used.
	 */
	public static boolean splashRefreshAllowed = true;

	/**
	 * Set by MyworkSplash for the splash variant that keeps its images on the SD card.
	 */
	public static boolean isAdwoSplashSD = false;
}
