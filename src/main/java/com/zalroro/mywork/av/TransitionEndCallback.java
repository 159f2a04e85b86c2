package com.zalroro.mywork.av;

import android.view.ViewGroup;

/**
 * 切换动画把旧广告转走后，在UI线程上移除旧广告视图（FlipAnimation 在别的包里调用，所以是 public）
 */
public final class TransitionEndCallback implements Runnable {
	private MyworkLayout layout;
	private ViewGroup oldSubView;

	TransitionEndCallback(MyworkLayout layout, ViewGroup oldSubView) {
		this.layout = layout;
		this.oldSubView = oldSubView;
	}

	@Override
	public final void run() {
		// The view shown now is never removed, even if it is the one handed in.
		if (oldSubView != null && oldSubView != layout.lastSubView) {
			oldSubView.clearAnimation();
			layout.removeView(oldSubView);
		}
	}
}
