package com.zalroro.mywork.itl;

import android.content.Context;

import com.zalroro.mywork.controller.count.AdsCount;
import com.zalroro.mywork.model.obj.Ration;

/**
 * One interstitial count record, filled by the core and the adapters and sent by
 * SendCountRunnable: the banner's count record plus the kind of count and the shown ration.
 * urlType: 1 request ok, 2 request failed, 3 show chance, 4 impression, 5 click.
 */
public class MyworkInterstitialCount extends AdsCount {
	private int urlType;
	private Ration showRation;

	public MyworkInterstitialCount(Context context) {
		super(context);
	}

	@Override
	public MyworkInterstitialCount clone() {
		return (MyworkInterstitialCount) super.clone();
	}

	public int getUrlType() {
		return urlType;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

	public Ration getShowRation() {
		return showRation;
	}

	public void setShowRation(Ration showRation) {
		this.showRation = showRation;
	}
}
