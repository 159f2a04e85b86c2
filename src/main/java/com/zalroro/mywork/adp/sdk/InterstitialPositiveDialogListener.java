/*
 * Confirm-button handler for the interstitial adapter's outdated-SDK dialog; it cancels the
 * dialog, exactly as the cancel button does.
 */
package com.zalroro.mywork.adp.sdk;

import android.content.DialogInterface;

final class InterstitialPositiveDialogListener implements DialogInterface.OnClickListener {
	final GuangDianTongInterstitialAdapter adapter;
	InterstitialPositiveDialogListener(GuangDianTongInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
