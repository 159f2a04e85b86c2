package cn.brivanor.android.ads;

import android.content.Context;
import android.view.View;

/**
 * One ad of some kind (AdFactory picks it). AdContext calls onCreate, then requestAd; the ad calls
 * onAdLoaded when its view is ready to be shown, after which AdContext puts adView on screen and calls
 * show. destroy ends it. A kind overrides what it needs; the base does nothing.
 */
public abstract class Ad {

	protected final Context context;
	protected final AdParams adParams;
	protected final AdRequest adRequest;
	protected final AdContext adContext;
	/** The ad's own view, once built. */
	protected View adView;
	/** The ad's event reporter: a SplashStats about this ad. */
	protected Object stats;

	public Ad(Context context, AdParams adParams, AdRequest adRequest, AdContext adContext) {
		this.context = context;
		this.adParams = adParams;
		this.adRequest = adRequest;
		this.adContext = adContext;
		this.stats = new SplashStats(adContext, adRequest.getAdId());
	}

	public void onCreate() {
	}

	public void requestAd() {
	}

	public void show() {
	}

	public void destroy() {
	}

	public void pause() {
	}

	protected void onAdLoaded() {
		adContext.onAdLoaded(this);
	}
}
