package cn.brivanor.android.ads;

import android.content.Context;

/**
 * The ad of a RT_SPLASH view. AdFactory builds it; no more of it is known here.
 */
public class RtSplashAd extends Ad {

	public RtSplashAd(Context context, AdParams adParams, AdRequest adRequest, AdContext adContext) {
		super(context, adParams, adRequest, adContext);
	}
}
