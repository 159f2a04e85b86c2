/*
 * Runs on a Timer thread, so it only posts a TransitionEndCallback to the layout's handler; the
 * view is removed on that handler's thread.
 */
package com.zalroro.mywork.av;

import android.view.ViewGroup;

import java.util.TimerTask;

/**
 * startRefreshTimer 的延时任务：切换动画（800ms）结束后在UI线程上移除给定的旧广告视图
 */
final class SubViewTimerTask extends TimerTask {
	private MyworkLayout layout;
	private ViewGroup subView;

	SubViewTimerTask(MyworkLayout layout, ViewGroup subView) {
		this.layout = layout;
		this.subView = subView;
	}

	@Override
	public final void run() {
		layout.handler.post(new TransitionEndCallback(layout, subView));
	}
}
