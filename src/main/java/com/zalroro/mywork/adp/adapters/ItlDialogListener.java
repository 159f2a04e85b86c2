/*
 * Passes interstitial dialog events to MyworkItlAdapter. A click counts the click, reports the ad
 * closed with false, then opens the entity's click target. A close only reports closed, and a show
 * reports a successful show.
 */
package com.zalroro.mywork.adp.adapters;

import android.content.DialogInterface;

import com.zalroro.mywork.itl.InterstitialDialogListener;

final class ItlDialogListener implements InterstitialDialogListener {

	private MyworkItlAdapter adapter;

	ItlDialogListener(MyworkItlAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onAdClick() {
		adapter.sendInterstitialClickCount();
		adapter.sendInterstitialCloseed(false);
		adapter.openClickTarget(adapter.adEntity.getClk());
	}

	@Override
	public void onAdClose() {
		adapter.sendInterstitialCloseed(false);
	}

	@Override
	public void onShow(DialogInterface dialog) {
		adapter.sendInterstitialShowSucceed();
	}

}
