/*
 * Each run builds a new GetInfoController for the layout and calls startGetInfo on the current
 * thread, which may block on the network.
 */
package com.zalroro.mywork.av;

import com.zalroro.mywork.controller.adidasmegeconfigsource.GetInfoController;

/**
 * 30分钟刷新：重新获取配置
 */
final class ThirtyMinuteRefreshTask implements Runnable {
	private MyworkLayout layout;

	ThirtyMinuteRefreshTask(MyworkLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		new GetInfoController(layout).startGetInfo();
	}
}
