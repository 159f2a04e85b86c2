package cn.brivanor.android.ads;

import android.content.Context;

/**
 * An ad whose resource type is "video". AdFactory builds it; no more of it is known here.
 */
public class VideoAd extends Ad {

	public VideoAd(Context context, AdParams adParams, AdRequest adRequest, AdContext adContext) {
		super(context, adParams, adRequest, adContext);
	}
}
