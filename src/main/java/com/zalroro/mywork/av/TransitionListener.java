/*
 * Of the three listener methods, only onAnimationEnd acts. It posts the old view's removal instead
 * of removing the view inside the callback, then clears the layout's transition flag.
 */
package com.zalroro.mywork.av;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * 切换动画结束：移除旧广告视图（晚一帧，不在绘制中改动视图树），清除动画标记
 */
final class TransitionListener implements Animation.AnimationListener {
	private MyworkLayout layout;
	private ViewGroup oldSubView;

	TransitionListener(MyworkLayout layout, ViewGroup oldSubView) {
		this.layout = layout;
		this.oldSubView = oldSubView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (oldSubView != null) {
			layout.handler.post(new TransitionEndCallback(layout, oldSubView));
		}
		// The flag is cleared even when there is no old view, so the next transition is not held
		// up.
		layout.transitionInProgress = false;
	}
}
