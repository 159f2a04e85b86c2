/*
 * Static helpers for splash requests: one turns the device orientation and splash mode into a size
 * string in dp, and the other decides whether the requested offset applies.
 */
package cn.brivanor.android.ads;

import android.content.Context;

import cn.brivanor.android.util.DeviceUtils;
import cn.brivanor.android.util.Logger;

public class SplashUtil {
	private static Logger LOG = new Logger(SplashUtil.class.getSimpleName());
	
	protected static String getSplashSize(Context mContext, SplashAd.SplashMode mode) {
        String size = null;
        String deviceOrientation = DeviceUtils.getOrientation(mContext);
        // screen width in pixels divided by the density
        int splashAdDpWidth = (int) (DeviceUtils.getScreenWidthPixels(mContext) / DeviceUtils.getDensity(mContext));

        // In landscape the size stays null, which the log describes as asking for full screen. It
        // also stays null for full-screen mode or an unknown orientation.
        if ("h".equals(deviceOrientation)) {
        	LOG.debug("横屏，忽略mode，请求全屏");
        	
        } else if ("v".equals(deviceOrientation)) {

            switch (mode) {
                case SplashModeBigEmbed:
                    // Heights are derived from the dp width with integer division, for example
                    // width 360 gives 360x450 for big embed and 360x270 for small embed.
                    size = String.format("%dx%d", splashAdDpWidth, splashAdDpWidth * 5 / 4);
                    break;
                case SplashModeSmallEmbed:
                    size = String.format("%dx%d", splashAdDpWidth, splashAdDpWidth * 3 / 4);
                    break;
            }
        }
        return size;
    }
	
	/**
	 * The offset is kept only for an embedded mode when the device is not in landscape; in every
	 * other case it is forced to 0.
	 */
	protected static void applyOffset(Context mContext, SplashAdParams splashAdParams, int offset) {
        if (splashAdParams.splashMode != SplashAd.SplashMode.SplashModeFullScreen
                && !"h".equals(DeviceUtils.getOrientation(mContext))) {
        	splashAdParams.setOffset(offset);
        } else {
        	splashAdParams.setOffset(0);
        }
    }
}
