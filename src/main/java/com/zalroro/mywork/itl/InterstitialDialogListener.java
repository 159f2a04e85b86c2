package com.zalroro.mywork.itl;

import android.content.DialogInterface;

/**
 * What a pop dialog interstitial (PopDialogHelper) tells its adapter: the dialog is on screen,
 * the confirm button was tapped (the ad's click), or the dialog was closed by cancel or back.
 */
public interface InterstitialDialogListener {

	void onAdClick();

	void onAdClose();

	void onShow(DialogInterface dialog);
}
