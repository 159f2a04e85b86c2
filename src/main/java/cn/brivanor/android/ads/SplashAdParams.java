package cn.brivanor.android.ads;

/**
 * How a splash is laid out: its mode, and for an embedded splash its offset from the top, in pixels.
 */
class SplashAdParams {

	final SplashAd.SplashMode splashMode;
	int offset;

	SplashAdParams(SplashAd.SplashMode splashMode) {
		this.splashMode = splashMode;
	}

	void setOffset(int offset) {
		this.offset = offset;
	}
}
