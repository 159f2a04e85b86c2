package com.zalroro.mywork.av;

import android.webkit.WebView;

import com.zalroro.mywork.util.L;

import org.json.JSONArray;

/**
 * 网页广告的事件通知：广告由页面自己的统计脚本计数时（isJsCount），每个事件（加载、展示、触摸、点击、关闭、
 * 浏览器的打开/跳转/关闭/结束 ...）以 javascript:adidasmegeEvent(name, args) 交给页面，页面按握手时拿到的模板发统计；
 * 否则 SDK 自己计数，这里什么也不做。
 */
public class AdTracker {
	private final AdWebView view;
	private final boolean isJsCount;
	private int clickType = 0;

	AdTracker(AdWebView view, boolean isJsCount) {
		this.view = view;
		this.isJsCount = isJsCount;
	}

	private void fire(String event, Object... args) {
		if (!isJsCount) {
			return;
		}
		JSONArray list = new JSONArray();
		for (Object arg : args) {
			list.put(arg == null ? "" : arg);
		}
		String js = "javascript:window.adidasmegeEvent&&adidasmegeEvent('" + event + "'," + list + ")";
		L.d("adidasmege SDK", "ad page event:" + js);
		try {
			view.loadUrl(js);
		} catch (Exception e) {
			L.e("adidasmege SDK", "ad page event e:" + e);
		}
	}

	public void trackPageStarted(WebView page) {
		fire("start");
	}

	public void trackPageError(String description) {
		fire("error", description);
	}

	public void trackTouchDown(float x, float y, String sid, String type) {
		fire("down", (int) x + "," + (int) y, sid, type);
	}

	public void trackTouchUp(float x, float y, String sid, String type) {
		fire("up", (int) x + "," + (int) y, sid, type);
	}

	public void sendLoaded(WebView page, String sid, String type) {
		fire("load", sid, type);
	}

	public void sendShow() {
		fire("show");
	}

	/** clickType: 1 the landing page opens in the SDK's browser, 2 in another app. */
	public void sendClick(String url, String sid, String type) {
		fire("click", url, sid, type, clickType);
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public void sendCancel() {
		fire("cancel");
	}

	public void sendClose() {
		fire("close");
	}

	public void setWaiting(boolean waiting) {
		fire("wait", waiting);
	}

	public void openBrowser() {
		fire("browser", "open");
	}

	public void browserJump() {
		fire("browser", "jump");
	}

	public void browserClose() {
		fire("browser", "close");
	}

	public void browserFinish() {
		fire("browser", "finish");
	}
}
