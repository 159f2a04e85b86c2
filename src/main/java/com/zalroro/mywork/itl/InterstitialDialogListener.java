package com.zalroro.mywork.itl;

import android.content.DialogInterface;

/**
 * What the user does with an interstitial's pop dialog (PopDialogHelper).
 */
public interface InterstitialDialogListener {
	/** the confirm button */
	void onAdClick();

	/** the cancel button or the back key */
	void onAdClose();

	void onShow(DialogInterface dialog);
}
