package cn.brivanor.android.ads.impl;

import android.content.Context;

import cn.brivanor.android.ads.Ad;
import cn.brivanor.android.ads.AdContext;
import cn.brivanor.android.ads.AdParams;
import cn.brivanor.android.ads.AdRequest;

/**
 * An ad whose resource type is empty or JsBridge.DEFAULT_TYPE. AdFactory builds it; no more of it is known here.
 */
public class HtmlAd extends Ad {

	public HtmlAd(Context context, AdParams adParams, AdRequest adRequest, AdContext adContext) {
		super(context, adParams, adRequest, adContext);
	}
}
