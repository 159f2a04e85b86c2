package com.zalroro.mywork.av;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 在UI线程上展示请求成功的广告视图，然后通知核心汇报展示并安排下一轮
 */
public final class ShowAdViewRunnable implements Runnable {
	private MyworkLayout layout;
	private ViewGroup adView;
	private int type;
	private int width;
	private int height;

	public ShowAdViewRunnable(MyworkLayout layout, ViewGroup adView, int type) {
		// Without a size from the adapter the ad wraps its content.
		this(layout, adView, type, RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	public ShowAdViewRunnable(MyworkLayout layout, ViewGroup adView, int type,
			int width, int height) {
		this.layout = layout;
		this.adView = adView;
		this.type = type;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run() {
		// clearThread may have dropped the core between post and run.
		if (layout.core == null) {
			return;
		}
		layout.pushSubView(layout.lastSubView, adView, type, width, height);
		layout.core.showNextAd(adView);
	}
}
