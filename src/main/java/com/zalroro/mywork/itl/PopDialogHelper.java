/*
 * Builds the dialog in code from nested LinearLayouts and shows it at once, then loads the logo on
 * a background thread and sets it through a main-looper handler. One shared instance keeps the
 * last dialog, so each show first takes the earlier one off screen. The listener is read when show
 * is called. The confirm and cancel buttons dismiss the dialog and then call the listener, while
 * back reaches it through the cancel listener.
 */
package com.zalroro.mywork.itl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroro.mywork.util.L;

import java.io.InputStream;
import java.net.URL;

/**
 * The pop dialog interstitial: a dialog with the ad's logo and title, its description and a
 * confirm and a cancel button. Confirm is the ad's click and cancel (or back) closes it; both
 * take the dialog away and tell the listener. The logo is fetched off the main thread, the
 * high-resolution one on dense screens.
 */
public final class PopDialogHelper {

	private static PopDialogHelper instance = null;

	private InterstitialDialogListener listener;
	private Dialog dialog;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static PopDialogHelper getInstance() {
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
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Captured now so that a later setListener does not redirect this dialog's callbacks.
		final InterstitialDialogListener l = listener;
		float density = activity.getResources().getDisplayMetrics().density;
		// Sizes are dp times density, cut to int: at density 1.5 the padding is 18 px and the 48
		// dp logo is 72 px.
		int pad = (int) (12 * density);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout head = new LinearLayout(activity);
		head.setOrientation(LinearLayout.HORIZONTAL);
		head.setGravity(Gravity.CENTER_VERTICAL);
		final ImageView logo = new ImageView(activity);
		int logoSize = (int) (48 * density);
		head.addView(logo, new LinearLayout.LayoutParams(logoSize, logoSize));
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.BLACK);
		titleView.setPadding(pad, 0, 0, 0);
		head.addView(titleView);
		root.addView(head);

		TextView descView = new TextView(activity);
		descView.setText(desc);
		descView.setTextColor(0xFF333333);
		descView.setPadding(0, pad, 0, pad);
		root.addView(descView);

		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button confirmButton = new Button(activity);
		confirmButton.setText(TextUtils.isEmpty(confirm) ? "OK" : confirm);
		Button cancelButton = new Button(activity);
		cancelButton.setText(TextUtils.isEmpty(cancel) ? "Cancel" : cancel);
		// Zero width with weight 1 splits the row evenly; the cancel button gets its own copy of
		// the params.
		LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(confirmButton, half);
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(half));
		root.addView(buttons);

		// Runs only after all views are built, so an earlier dialog stays up if building them
		// throws; that dialog gets no close callback.
		dismiss();
		final Dialog d = new Dialog(activity);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(root);
		d.setCancelable(true);
		d.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface di) {
				if (l != null) {
					l.onShow(di);
				}
			}
		});
		d.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface di) {
				if (l != null) {
					l.onAdClose();
				}
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss does not fire the cancel listener, so a confirm reports only the click.
				d.dismiss();
				if (l != null) {
					l.onAdClick();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close is reported here because dismiss alone would not reach the cancel
				// listener.
				d.dismiss();
				if (l != null) {
					l.onAdClose();
				}
			}
		});
		dialog = d;
		d.show();

		// && binds before ||, so logoH is used when density is at least 2 and logoH is set, or
		// when logoL is empty; otherwise logoL is used. At density 1.5 with both set this gives
		// logoL; with logoL empty it gives logoH, which may itself be empty, and then nothing
		// loads.
		final String logoUrl = density >= 2 && !TextUtils.isEmpty(logoH) || TextUtils.isEmpty(logoL) ? logoH : logoL;
		if (!TextUtils.isEmpty(logoUrl)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						InputStream in = new URL(logoUrl).openStream();
						final Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						// Views may only be touched on the main thread, hence the post; a failed
						// decode yields a null bitmap, which leaves the logo blank.
						handler.post(new Runnable() {
							@Override
							public void run() {
								logo.setImageBitmap(bitmap);
							}
						});
					} catch (Exception e) {
						L.e("adidasmege SDK", "pop dialog logo " + logoUrl + " e:" + e);
					}
				}
			}).start();
		}
	}

	/**
	 * Takes an earlier dialog off the screen without telling the listener.
	 */
	private void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the old dialog was already hidden.
		dialog = null;
	}
}
