/*
 * Shows messages through a single reused toast, replacing its text rather than queueing new
 * toasts, and hides it two seconds after the latest call.
 */
package com.eltevel.bigsamllchange.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public final class ToastUtils {
	private static Handler handler=new Handler();
	private static Runnable hideTask = new ToastCanceller();
	
	static Toast toast;
	/**
	 *	显示toast
	 */
	public static void showToast(Context context,String msg){
		// Removing the pending hide restarts the timer, so rapid calls keep the toast showing
		// until 2000 ms after the last one.
		handler.removeCallbacks(hideTask);
		if (null!=toast) {
			toast.setText(msg);
		}else {
			// Created once with the application's context, then reused for later messages.
			toast=Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		}
		handler.postDelayed(hideTask, 2000);
		toast.show();
	}
}
