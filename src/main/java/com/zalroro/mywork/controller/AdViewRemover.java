/*
 * Runnable that removes one given ad view from the core's layout when run; it does nothing if
 * either the layout or that view is null.
 */
package com.zalroro.mywork.controller;

import android.view.ViewGroup;

import com.zalroro.mywork.util.L;

/**
 * 删除活动页面的View
 */
final class AdViewRemover implements Runnable {
	private ViewGroup adView;
	private MyworkCore core;
	public AdViewRemover( MyworkCore core , ViewGroup adView ) {
		this.core = core;
		this.adView = adView;
	}
	@Override
	public final void run() {
		if ( core.layout != null && adView != null ) {
			L.i( "adidasmege SDK" , "RemoveAdView>" +  adView);
			core.layout.removeView( adView );
		}
	}
}
