/*
 * Creates the layout's core on the first run, bound to the layout and its listener, and reuses it
 * later; each run then calls startRotate(true).
 */
package com.zalroro.mywork.av;

import com.zalroro.mywork.controller.MyworkCore;

/**
 * 创建核心（如果还没有）并开始轮换广告
 */
final class RefreshRunnable implements Runnable {
	private MyworkLayout layout;

	RefreshRunnable(MyworkLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		if (layout.core == null) {
			layout.core = new MyworkCore(layout, layout.listener);
		}
		layout.core.startRotate(true);
	}
}
