/*
 * Cancel-button handler for the banner adapter's outdated-SDK dialog; clicking it simply cancels
 * the dialog.
 */
package com.zalroro.mywork.adp.sdk;

import android.content.DialogInterface;

final class NegativeDialogListener implements DialogInterface.OnClickListener {
	final GuangDianTongAdapter adapter;
	NegativeDialogListener(GuangDianTongAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
