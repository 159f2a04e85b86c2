/*
 * Confirm-button handler for the banner adapter's outdated-SDK dialog; it cancels the dialog like
 * the cancel button.
 */
package com.zalroro.mywork.adp.sdk;

import android.content.DialogInterface;

final class PositiveDialogListener implements DialogInterface.OnClickListener {
	final GuangDianTongAdapter adapter;
	PositiveDialogListener(GuangDianTongAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
