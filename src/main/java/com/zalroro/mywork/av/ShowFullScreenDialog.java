/*
 * Builds and shows a full-screen Dialog that holds an interstitial WebView. Each show overload
 * turns a size, centring choice or fill offsets into RelativeLayout params and hands them to
 * show(), which first removes any earlier dialog. One main-looper Handler carries both the delayed
 * close-button reveal and the startThread auto-close, and closeDialog empties it. Because show()
 * calls closeDialog, startThread has to be called after the show call. A close by the user goes
 * through onClose, where the adapter can take the close over; closed() dismisses the dialog and
 * reports whether the close was automatic.
 */
package com.zalroro.mywork.av;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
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
 * 插屏广告的全屏对话框：广告 WebView 按适配器给的尺寸居中（铺满窗口时按偏移摆放），角上一个关闭按钮。
 * 关闭按钮或返回键关闭对话框并通知适配器（sendInterstitialCloseed(false)），除非应用的监听自己处理关闭；
 * 给了关闭时间时，startThread() 到时自动关闭（sendInterstitialCloseed(true)）。关闭按钮在 interval 秒后出现。
 */
public class ShowFullScreenDialog {
	private final Activity activity;
	private final boolean maxWin;
	/**
	 * Auto-close delay in milliseconds; zero or less means startThread schedules nothing.
	 */
	private final int closeMs;
	/**
	 * Seconds the close button stays hidden after show; zero or less shows it at once.
	 */
	private final int interval;
	/**
	 * Posts to the main thread, so the delayed reveal and the auto-close touch views on that
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MyworkAdapter adapter;
	private Dialog dialog;

	public ShowFullScreenDialog(Activity activity) {
		this(activity, false, 0, 0);
	}

	public ShowFullScreenDialog(Activity activity, boolean maxWin, int closeMs, int interval) {
		this.activity = activity;
		this.maxWin = maxWin;
		this.closeMs = closeMs;
		this.interval = interval;
	}

	public void setMyworkAdapter(MyworkAdapter adapter) {
		this.adapter = adapter;
	}

	public void showFullAdDialog(WebView webView, boolean showClose, int width, int height) {
		showFullAdDialog(webView, showClose, width, height, true);
	}

	/** Scaled to fill the window: the ad overflows it by x and y on each side. */
	public void showFullAdDialog(WebView webView, boolean showClose, int width, int height, int x, int y) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		// Negative left and top margins shift the ad up and left. For example, a 1360-wide ad with
		// x 40 spans -40 to 1320 in a 1280-wide window, so 40px overflow on each side.
		params.setMargins(-x, -y, 0, 0);
		show(webView, showClose, params);
	}

	public void showFullAdDialog(WebView webView, boolean showClose, int width, int height, boolean center) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		if (center) {
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		show(webView, showClose, params);
	}

	private void show(WebView webView, boolean showClose, RelativeLayout.LayoutParams params) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Dismissing an earlier dialog here also cancels its pending reveal and auto-close
		// callbacks.
		closeDialog();
		RelativeLayout root = new RelativeLayout(activity);
		// A view can have only one parent, and addView throws if the WebView is still attached
		// elsewhere.
		if (webView.getParent() instanceof ViewGroup) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		root.addView(webView, params);
		if (showClose) {
			Button close = new Button(activity);
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			try {
				close.setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
						activity.getAssets().open("adidasmege_close.png")));
			} catch (IOException e) {
				// If the asset cannot be opened, the button shows a text label instead of the
				// image.
				close.setText("×");
			}
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			root.addView(close, closeParams);
			close.setOnClickListener(v -> onClose());
			if (interval > 0) {
				close.setVisibility(View.INVISIBLE);
				// Multiplying by 1000L keeps the product a long. For example, interval 3 reveals
				// the button after 3000 ms.
				handler.postDelayed(() -> close.setVisibility(View.VISIBLE), interval * 1000L);
			}
		}
		dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			// Alpha 160 of 255 dims the activity behind the ad, while maxWin uses opaque black.
			window.setBackgroundDrawable(new ColorDrawable(maxWin ? Color.BLACK : Color.argb(160, 0, 0, 0)));
		}
		dialog.setCancelable(true);
		// The back key cancels the dialog and takes the same path as the close button.
		dialog.setOnCancelListener(d -> onClose());
		dialog.show();
	}

	/** The close button or the back key: the app's listener may take it over. */
	private void onClose() {
		if (adapter != null && adapter.onClickCloseButton()) {
			return;
		}
		closed(false);
	}

	/** Closes the dialog by itself closeMs after it is shown. */
	public void startThread() {
		if (closeMs > 0) {
			handler.postDelayed(() -> {
				// Checked only when the delay ends, so a dialog the user already closed is not
				// reported a second time.
				if (dialog != null && dialog.isShowing()) {
					closed(true);
				}
			}, closeMs);
		}
	}

	private void closed(boolean automatic) {
		closeDialog();
		L.d("adidasmege SDK", "full screen dialog closed, automatic:" + automatic);
		if (adapter != null) {
			adapter.sendInterstitialCloseed(automatic);
		}
	}

	/** Takes the dialog off the screen without telling the adapter. */
	public void closeDialog() {
		// A null token removes every pending runnable on this handler, including the button
		// reveal.
		handler.removeCallbacksAndMessages(null);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
