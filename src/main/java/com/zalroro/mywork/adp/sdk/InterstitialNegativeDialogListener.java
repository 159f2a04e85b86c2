/*
 * Cancel-button handler for the outdated-SDK dialog shown by GuangDianTongInterstitialAdapter;
 * clicking it simply cancels the dialog.
 */
package com.zalroro.mywork.adp.sdk;

import android.content.DialogInterface;

final class InterstitialNegativeDialogListener implements DialogInterface.OnClickListener {
	final GuangDianTongInterstitialAdapter adapter;
	InterstitialNegativeDialogListener(GuangDianTongInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
