package com.zalroro.mywork.itl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zalroro.mywork.util.L;

/**
 * The pop-dialog interstitial: a dialog with the ad's title, description and its confirm and cancel buttons.
 * Only what the house interstitial calls; the logo links are logged (the dialog shows no picture).
 */
public class PopDialogHelper {
	private static PopDialogHelper instance;
	private InterstitialDialogListener listener;

	public static synchronized PopDialogHelper getInstance() {
		if (instance == null) {
			instance = new PopDialogHelper();
		}
		return instance;
	}

	public void setListener(InterstitialDialogListener listener) {
		this.listener = listener;
	}

	public void show(Activity activity, String title, String logoH, String logoL, String desc, String confirm,
			String cancel) {
		L.d("adidasmege SDK", "pop dialog logo:" + logoH + " " + logoL);
		final InterstitialDialogListener current = listener;
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(desc)
				.setPositiveButton(TextUtils.isEmpty(confirm) ? "确定" : confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (current != null) {
							current.onAdClick();
						}
					}
				}).setNegativeButton(TextUtils.isEmpty(cancel) ? "取消" : cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (current != null) {
							current.onAdClose();
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						if (current != null) {
							current.onAdClose();
						}
					}
				}).create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				if (current != null) {
					current.onShow(d);
				}
			}
		});
		dialog.show();
	}
}
