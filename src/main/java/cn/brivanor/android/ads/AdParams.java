package cn.brivanor.android.ads;

/**
 * The size an ad is built for, in pixels (0: the size of its view).
 */
public class AdParams {

	final int width;
	final int height;

	public AdParams(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
