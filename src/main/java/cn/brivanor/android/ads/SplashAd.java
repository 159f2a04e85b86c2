package cn.brivanor.android.ads;

/**
 * 开屏广告
 */
public class SplashAd {

	/** Full screen, or embedded above the app's own bottom part (big: 5:4 tall, small: 3:4). */
	public enum SplashMode {
		SplashModeFullScreen,
		SplashModeBigEmbed,
		SplashModeSmallEmbed
	}
}
