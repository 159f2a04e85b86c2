/*
 * Stand-in for the outside ad SDK (com.pp.e) that network 107's adapters (adp/sdk) wrap, which no registry here
 * serves. Not the network's service: only the members the adapters call, showing a plain placeholder.
 */
package com.pp.e.comm;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The stand-in's shared parts: which positions have ads, the placeholder view and the full-screen dialog. */
public final class StandIn {
	/** How long a splash stays, in ms. */
	public static final int PLAY_MS = 3000;
	/** The error code a splash fails with when its position has no ad. */
	public static final int NO_AD = 501;

	private static Handler main;

	private StandIn() {
	}

	/** A position has an ad unless its id is empty or "empty". */
	public static boolean hasAd(String posId) {
		return posId != null && !posId.isEmpty() && !"empty".equals(posId);
	}

	private static Handler main() {
		if (main == null || main.getLooper() != Looper.getMainLooper()) {
			main = new Handler(Looper.getMainLooper());
		}
		return main;
	}

	/** Runs on the main thread later, as the SDK answers once its ad is in. */
	public static void later(Runnable r, long delayMs) {
		main().postDelayed(r, delayMs);
	}

	/** A solid placeholder with a word; a tap on it runs onClick. */
	public static TextView placeholder(Activity activity, String word, View.OnClickListener onClick) {
		TextView view = new TextView(activity);
		view.setText(word);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xFF1565C0);
		view.setGravity(Gravity.CENTER);
		view.setOnClickListener(onClick);
		return view;
	}

	/** A full-screen dialog with the placeholder and a close button. */
	public static Dialog dialog(Activity activity, View placeholder, View.OnClickListener onClose) {
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		FrameLayout content = new FrameLayout(activity);
		content.addView(placeholder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		Button close = new Button(activity);
		close.setText("X");
		close.setOnClickListener(onClose);
		content.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		dialog.setContentView(content);
		dialog.setCancelable(false);
		return dialog;
	}
}
