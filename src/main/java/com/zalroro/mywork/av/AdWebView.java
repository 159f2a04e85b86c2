package com.zalroro.mywork.av;

import android.content.Context;
import android.webkit.WebView;

/**
 * 网页广告的视图。MyworkLayout 展示、关闭和切换广告时调用 adapter；没有设置 adapter 时由视图自己接收（不做处理）。
 */
public class AdWebView extends WebView implements AdWebViewAdapter {
	public AdWebViewAdapter adapter = this;
	/** Reports what happens on the page: load, touches, clicks. */
	public final AdWebViewTracker tracker = new AdWebViewTracker();
	// true when the page itself sends the show and click counts
	private boolean isJsCount;

	public AdWebView(Context context, boolean isJsCount) {
		super(context);
		this.isJsCount = isJsCount;
	}

	@Override
	public void startTransition(AdWebView view, int transition, int transitionResult) {
	}

	@Override
	public void finishTransition(AdWebView view, int transition, int transitionResult) {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onClose(boolean isReact) {
	}
}
