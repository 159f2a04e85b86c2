/*
 * run forwards to onStaleDatedTimeOut on the Timer's background thread; the delay is set by
 * whoever schedules it.
 */
package com.zalroro.mywork.adp;

import java.util.TimerTask;

/**
 * 插屏过期：STALE_DATED 分钟后通知适配器
 */
final class StaleDatedTask extends TimerTask {
	private MyworkAdapter adapter;

	StaleDatedTask(MyworkAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.onStaleDatedTimeOut();
	}
}
