/*
 * Checks one ad view once a second on a background thread. It pauses the core's rotation while the
 * view is hidden or no longer a child of the layout, and restarts it when the view comes back.
 */
package com.zalroro.mywork.av;

import android.view.View;
import android.view.ViewGroup;

import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.util.L;

/**
 * 广告展示期间每秒检查一次广告视图：被广告自己隐藏或移出本布局（如展开成全屏）时暂停轮换，
 * 回来后继续。换成下一个广告、核心被清除或 activity 结束时结束。
 */
final class AdStopThread extends Thread {
	private MyworkLayout layout;
	private ViewGroup subView;

	AdStopThread(MyworkLayout layout, ViewGroup subView) {
		this.layout = layout;
		this.subView = subView;
	}

	@Override
	public final void run() {
		boolean paused = false;
		MyworkCore core = layout.core;
		// The core is read once, so replacing or clearing it ends the loop. Pushing another sub
		// view or isGetinfoRefresh turning false also ends it.
		while (core != null && core == layout.core && layout.lastSubView == subView
				&& layout.isGetinfoRefresh()) {
			boolean shown = subView.getVisibility() == View.VISIBLE
					&& subView.getParent() == layout;
			if (!shown && !paused) {
				L.d("adidasmege SDK", "AdStopThread ad hidden, pause rotate");
				core.adwoPuseRotate();
				paused = true;
			} else if (shown && paused) {
				L.d("adidasmege SDK", "AdStopThread ad shown again, start rotate");
				core.startRotate(false);
				paused = false;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}
		// Leaving while paused must not keep the core blocked.
		if (paused && core != null) {
			core.startRotate(false);
		}
	}
}
