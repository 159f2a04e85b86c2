// Stand-in for the outside ad SDK's event listener (android.admore.mobile.lite.SZEventListener), which no
// registry here serves: only the members the project's code calls. The ad page asks for an action through one
// JavaScript bridge method on its WebView (window.szEvent.onEvent(action, a, b, c)); the listener hands the
// action to the matching method on the main thread.
package android.admore.mobile.lite;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public abstract class SZEventListener {
	/** The name under which the ad page finds the bridge. */
	public static final String BRIDGE = "szEvent";

	private Context context;
	private WebView webView;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SZEventListener(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
		if (webView != null) {
			webView.addJavascriptInterface(this, BRIDGE);
		}
	}

	/** The ad page's one entry: the action's name and up to three arguments, in the order of its method. */
	@JavascriptInterface
	public final void onEvent(final String action, final String a, final String b, final String c) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dispatch(action, a, b, c);
			}
		});
	}

	private void dispatch(String action, String a, String b, String c) {
		Log.d("SZEventListener", "action " + action);
		if ("downloadApp".equals(action)) {
			downloadApp(a, b, c);
		} else if ("launchApp".equals(action)) {
			launchApp(a, b);
		} else if ("launchWeiboApp".equals(action)) {
			launchWeiboApp(Boolean.parseBoolean(a), b);
		} else if ("makeCall".equals(action)) {
			makeCall(a);
		} else if ("openExternalBrowser".equals(action)) {
			openExternalBrowser(a);
		} else if ("openInnerBrowser".equals(action)) {
			openInnerBrowser(a);
		} else if ("sendMail".equals(action)) {
			sendMail(a, b, c);
		} else if ("sendSMS".equals(action)) {
			sendSMS(a, b);
		} else {
			Log.w("SZEventListener", "unknown action " + action);
		}
	}

	/** Tells the listener that the action it asked for was carried out. */
	public void completeAction() {
		Log.d("SZEventListener", "action complete");
	}

	/** Records that the ad was shown (the outside SDK's own show log). */
	public void sendShowlog(String ssid, String adid, String extra) {
		Log.d("SZEventListener", "show log ssid=" + ssid + " adid=" + adid);
	}

	/** Leaves the WebView: the page can no longer reach the listener. */
	public void destroy() {
		if (webView != null) {
			webView.removeJavascriptInterface(BRIDGE);
		}
		webView = null;
		context = null;
	}

	public abstract void downloadApp(String url, String title, String version);

	public abstract void launchApp(String uri, String fallback);

	public abstract void launchWeiboApp(boolean handled, String downloadUrl);

	public abstract void makeCall(String telNum);

	public abstract void openExternalBrowser(String url);

	public abstract void openInnerBrowser(String url);

	public abstract void sendMail(String email, String subject, String body);

	public abstract void sendSMS(String telNum, String body);
}
