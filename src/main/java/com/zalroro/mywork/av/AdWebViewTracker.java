package com.zalroro.mywork.av;

import android.view.View;
import android.webkit.WebView;

import com.zalroro.mywork.util.L;

import org.json.JSONObject;

/**
 * 网页广告上的用户动作：页面自己发统计（JS 统计，握手后页面里的 mogoCount 脚本）时，把每个动作交给脚本，
 * 由脚本按握手给的地址上报；不是 JS 统计时由 SDK 自己上报，这里不做事。
 */
public class AdWebViewTracker {
	private final AdWebView view;
	private final boolean isJsCount;

	AdWebViewTracker(AdWebView view, boolean isJsCount) {
		this.view = view;
		this.isJsCount = isJsCount;
	}

	// hands one event and its values (name, value, ...) to the page's count script
	private void fire(String event, Object... values) {
		if (!isJsCount) {
			return;
		}
		JSONObject data = new JSONObject();
		try {
			for (int i = 0; i + 1 < values.length; i += 2) {
				data.put(String.valueOf(values[i]), values[i + 1]);
			}
		} catch (Exception e) {
			L.e("adidasmege SDK", "tracker " + event + " e:" + e.getMessage());
		}
		view.loadUrl("javascript:window.mogoCount&&mogoCount.event('" + event + "'," + data + ")");
	}

	public void trackPageStarted(WebView page) {
		fire("pagestart", "url", page.getUrl());
	}

	public void trackPageError(String description) {
		fire("pageerror", "msg", description);
	}

	public void trackTouchDown(float x, float y, String sid, String type) {
		fire("touchdown", "xy", x + "," + y, "sid", sid, "type", type);
	}

	public void trackTouchUp(float x, float y, String sid, String type) {
		fire("touchup", "xy", x + "," + y, "sid", sid, "type", type);
	}

	/** A tap on a click-confirm ad: flag 1 inside the margins, 2 outside (overlay shown), 3 the "tap again" button, 4 overlay gone. */
	public void trackClickPosition(String xy, String sid, String type, String flag) {
		fire("clickpos", "xy", xy, "sid", sid, "type", type, "flag", flag);
	}

	/** The ad opened its target (a link, a number, a mail). */
	public void trackClick(String target, String sid, String type) {
		fire("click", "url", target, "sid", sid, "type", type);
	}

	/** How the target was opened: 1 the in-app browser, 2 another app. */
	public void setClickType(int clickType) {
		fire("clicktype", "value", clickType);
	}

	/** An SDK-event action was carried out (2: handed to another app). */
	public void trackAction(int action) {
		fire("action", "value", action);
	}

	public void trackDownloadDialog(String sid, String type, String title, String promptInstall) {
		fire("downloaddialog", "sid", sid, "type", type, "title", title, "pit", promptInstall);
	}

	/** The ad is on screen (the show count of a JS-counted ad). */
	public void sendLoaded(View shown, String sid, String type) {
		fire("show", "sid", sid, "type", type, "w", shown.getWidth(), "h", shown.getHeight());
	}

	public void openBrowser() {
		fire("browser", "state", "open");
	}

	public void browserJump() {
		fire("browser", "state", "jump");
	}

	public void browserClose() {
		fire("browser", "state", "close");
	}

	public void browserFinish() {
		fire("browser", "state", "finish");
	}

	/** The interstitial's dialog with the ad is on screen (the ad was loaded before: sendLoaded). */
	public void sendShow() {
		fire("itlshow");
	}

	/** The app called off the interstitial it had asked for. */
	public void sendCancel() {
		fire("cancel");
	}

	/** The interstitial's dialog closed. */
	public void sendClose() {
		fire("close");
	}

	/** Whether the app waits for the interstitial to show once it is loaded. */
	public void setWaiting(boolean waiting) {
		fire("wait", "value", waiting);
	}
}
