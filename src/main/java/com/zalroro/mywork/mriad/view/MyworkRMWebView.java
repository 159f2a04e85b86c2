package com.zalroro.mywork.mriad.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalroro.mywork.util.L;

/**
 * 富媒体（rm=1）广告的视图：页面里的 "mraid.js" 由 adapter 换成 android_mogo_bridge.js 和 android_mraid.js
 * 两个脚本，桥脚本通过 JS 接口 {@link #BRIDGE_NAME} 把广告的动作（ready、展开、缩放、关闭、打开链接）交给这里，
 * 这里再告诉 adapter 的 listener。banner 为 true 时广告放在横幅位里（placement inline），否则是插屏。
 */
public class MyworkRMWebView extends WebView {

	/** The name under which android_mogo_bridge.js finds the view's bridge object. */
	public static final String BRIDGE_NAME = "mogoBridge";

	static final String STATE_LOADING = "loading";
	static final String STATE_DEFAULT = "default";
	static final String STATE_EXPANDED = "expanded";
	static final String STATE_RESIZED = "resized";
	static final String STATE_HIDDEN = "hidden";

	/** What the rich-media ad asks its host for. */
	public interface MyworkRmViewListener {
		void handleRequest(String request);

		void onAdFailure();

		void onAdStart();

		void onAdStop();

		void onAdSucceed();

		boolean onDefaultClose();

		boolean onExpand();

		boolean onExpandClose();

		boolean onResize();

		boolean onResizeClose();
	}

	private MyworkRmViewListener listener;
	private Activity activity;
	private boolean banner;
	private boolean useCustomClose = false;
	private String state = STATE_LOADING;
	private boolean loaded = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	public MyworkRMWebView(Activity activity, MyworkRmViewListener listener, boolean banner) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		this.banner = banner;
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDefaultTextEncodingName("UTF-8");
		setBackgroundColor(Color.TRANSPARENT);
		addJavascriptInterface(new RMBridge(), BRIDGE_NAME);
		setWebViewClient(new RMWebViewClient());
	}

	/** true when the ad draws its own close button (mraid.useCustomClose). */
	public boolean getUseCustomClose() {
		return useCustomClose;
	}

	/** The interstitial dialog now shows the ad full screen. */
	public void onShowFull() {
		setState(STATE_DEFAULT);
		fireEvent("viewableChange", "true");
	}

	/** The interstitial dialog that showed the ad closed. */
	public void onCloseFull() {
		fireEvent("viewableChange", "false");
		setState(STATE_HIDDEN);
	}

	String getState() {
		return state;
	}

	private void setState(String newState) {
		state = newState;
		fireEvent("stateChange", "'" + newState + "'");
	}

	// hands an event to android_mraid.js (mraid fires it to the ad's listeners)
	private void fireEvent(String event, String arg) {
		if (loaded) {
			loadUrl("javascript:window.mogoRM&&mogoRM.fire('" + event + "'," + arg + ")");
		}
	}

	private void close() {
		if (STATE_EXPANDED.equals(state)) {
			listener.onExpandClose();
			setState(STATE_DEFAULT);
			listener.onAdStart();
		} else if (STATE_RESIZED.equals(state)) {
			listener.onResizeClose();
			setState(STATE_DEFAULT);
			listener.onAdStart();
		} else if (!listener.onDefaultClose()) {
			setState(STATE_HIDDEN);
		}
	}

	// an ad's link: the host hears of it and the landing page opens in the browser
	private void open(String url) {
		L.d("adidasmege SDK", "rm open:" + url);
		listener.handleRequest(url);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			L.e("adidasmege SDK", "rm open err:" + e);
		}
	}

	private final class RMWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// the page and its scripts are in: the ad is ready in its default state
			if (!loaded) {
				loaded = true;
				loadUrl("javascript:window.mogoRM&&mogoRM.init('" + (banner ? "inline" : "interstitial") + "')");
				setState(STATE_DEFAULT);
				listener.onAdSucceed();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			L.e("adidasmege SDK", "rm page err:" + description);
			if (!loaded) {
				loaded = true;
				listener.onAdFailure();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			open(url);
			return true;
		}
	}

	/** The calls that android_mogo_bridge.js makes; they come on the browser's thread, the view acts on its own. */
	public final class RMBridge {
		@JavascriptInterface
		public void error(String message) {
			L.e("adidasmege SDK", "rm error:" + message);
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onAdFailure();
				}
			});
		}

		@JavascriptInterface
		public void useCustomClose(boolean custom) {
			useCustomClose = custom;
		}

		@JavascriptInterface
		public void expand(final String url) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onAdStop();
					if (!listener.onExpand() && url != null && url.length() > 0) {
						loadUrl(url);
					}
					setState(STATE_EXPANDED);
				}
			});
		}

		@JavascriptInterface
		public void resize() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onAdStop();
					listener.onResize();
					setState(STATE_RESIZED);
				}
			});
		}

		@JavascriptInterface
		public void close() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					MyworkRMWebView.this.close();
				}
			});
		}

		@JavascriptInterface
		public void open(final String url) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					MyworkRMWebView.this.open(url);
				}
			});
		}
	}
}
