package cn.brivanor.android.util;

import android.content.Context;
import android.util.Log;

/**
 * 日志: every line goes to logcat under one tag, prefixed with the name of the class that logs.
 */
public class Logger {

	private static final String TAG = "brivanor";

	private final String name;

	public Logger(String name) {
		this.name = name;
	}

	/** The tag under which the fragment logs. */
	public static String getTag() {
		return TAG;
	}

	public void debug(String msg) {
		Log.d(TAG, name + ": " + msg);
	}

	public void info(String msg) {
		Log.i(TAG, name + ": " + msg);
	}

	public void e(String msg) {
		Log.e(TAG, name + ": " + msg);
	}

	/** An error seen in an app: the line names the app's package. */
	public void e(Context context, String msg) {
		Log.e(TAG, name + " (" + (context == null ? "?" : context.getPackageName()) + "): " + msg);
	}

	/** An info line under the fragment's tag with its own suffix, e.g. "brivanor-inf". */
	public void logWithTag(String tag, String msg) {
		Log.i(TAG + "-" + tag, name + ": " + msg);
	}

	public void logThrowable(Throwable t) {
		Log.e(TAG, name + ": " + t, t);
	}
}
