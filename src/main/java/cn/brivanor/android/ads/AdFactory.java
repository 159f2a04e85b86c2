/*
 * Picks the concrete Ad implementation for one request. The view type in AdContext is checked
 * first, so splash and real-time splash views ignore the resource type. Otherwise the request's
 * resType selects an HTML, MRAID or video ad.
 */
package cn.brivanor.android.ads;

import android.content.Context;

import cn.brivanor.android.ads.impl.HtmlAd;
import cn.brivanor.android.ads.mraid.MraidAd;

/**
 * 广告工厂
 * @ClassName: AdFactory
 *
 */
public class AdFactory {

	protected Ad createAdInstance(Context context, AdContext adContext,AdRequest request, int width, int height) {
		String resType = request.getAdInfo().getResType();
		int adViewType = adContext.getAdViewType();
		Ad ad = null;
		// Compares against the enum ordinal, so AdContext must store the Type's position, not
		// another code.
		if(adViewType == AdView.Type.SPLASH.ordinal()) {
			ad = new SplashAdapter(context, new AdParams(width, height), request, adContext);
		}else if(adViewType == AdView.Type.RT_SPLASH.ordinal()) {
			ad = new RtSplashAd(context, new AdParams(width, height), request, adContext);
		}else if (cn.brivanor.android.util.StringUtils.isEmpty(resType)) {
			ad = new HtmlAd(context, new AdParams(width, height), request, adContext);
		}else if (resType.equals(JsBridge.DEFAULT_TYPE)) {
			ad = new HtmlAd(context, new AdParams(width, height), request, adContext);
		}else if (resType.equals("mraid")) {
			ad = new  MraidAd(context, new AdParams(width, height), request, adContext);
		}else if (resType.equals("video")) {
			ad = new VideoAd(context, new AdParams(width, height), request, adContext);
		}
		// Any unmatched resType leaves ad null, so callers must handle a null result.
		return ad;
	}

}
