/*
 * Callbacks a web ad gets around its transition animation, being shown and being closed.
 */
package com.zalroro.mywork.av;

/**
 * MyworkLayout 通知网页广告的事件：切换动画开始/结束、展示、关闭
 */
public interface AdWebViewAdapter {
	void startTransition(AdWebView view, int transition, int transitionResult);

	void finishTransition(AdWebView view, int transition, int transitionResult);

	void onShow();

	void onClose(boolean isReact);
}
