/*
 * Cancels the dialog when its button is pressed, so the dialog's cancel listener also runs.
 */
package com.zalroro.mywork.adp.adapters;

import android.content.DialogInterface;

final class WebAdDownloadCancelListener implements DialogInterface.OnClickListener {
	/**
	 * 重写OnClick方法，取消对话框
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
