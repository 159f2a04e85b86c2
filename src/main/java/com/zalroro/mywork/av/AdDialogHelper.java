package com.zalroro.mywork.av;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.util.L;

import java.io.IOException;

/**
 * The rich-media interstitial's dialog: the ad's page fills a full-screen dialog; the SDK's close
 * button is added unless the ad draws its own close. The close button or the back key closes it
 * (unless the app's listener takes the close over); however the dialog goes away (also dismiss()
 * from the ad's own close or the app), the adapter is told once that the interstitial closed.
 */
public class AdDialogHelper {
	private final Activity activity;
	private MyworkAdapter adapter;
	private WebView adView;
	private boolean useClose;
	private Dialog dialog;

	public AdDialogHelper(Activity activity) {
		this.activity = activity;
	}

	public void setAdapter(MyworkAdapter adapter) {
		this.adapter = adapter;
	}

	public void setAdView(WebView adView, boolean useClose) {
		this.adView = adView;
		this.useClose = useClose;
	}

	public void show() {
		if (activity == null || activity.isFinishing() || adView == null) {
			return;
		}
		RelativeLayout root = new RelativeLayout(activity);
		if (adView.getParent() instanceof ViewGroup) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
		root.addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (useClose) {
			Button close = new Button(activity);
			try {
				close.setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
						activity.getAssets().open("adidasmege_close.png")));
			} catch (IOException e) {
				close.setText("×");
			}
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			root.addView(close, closeParams);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClose();
				}
			});
		}
		dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		}
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, android.view.KeyEvent event) {
				if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_UP) {
					onClose();
					return true;
				}
				return false;
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				L.d("adidasmege SDK", "rich media dialog closed");
				if (adapter != null) {
					adapter.sendInterstitialCloseed(false);
				}
			}
		});
		dialog.show();
	}

	/** The close button or the back key: the app's listener may take it over. */
	private void onClose() {
		if (adapter != null && adapter.onClickCloseButton()) {
			return;
		}
		dismiss();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
