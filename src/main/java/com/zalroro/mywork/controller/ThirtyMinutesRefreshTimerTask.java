/*
 * Fires on the Timer's thread and hands its core to the static
 * MyworkCore.thirtyMinutesRefreshTimeOut each time.
 */
package com.zalroro.mywork.controller;

import java.util.TimerTask;

/**
 * 30分钟刷新一次配置
 */
final class ThirtyMinutesRefreshTimerTask extends TimerTask {
	private MyworkCore core;

	ThirtyMinutesRefreshTimerTask(MyworkCore core) {
		this.core = core;
	}

	@Override
	public final void run() {
		MyworkCore.thirtyMinutesRefreshTimeOut(core);
	}
}
