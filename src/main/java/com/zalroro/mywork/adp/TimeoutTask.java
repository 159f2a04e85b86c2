/*
 * run only calls requestTimeOut, so a task cancelled before its delay never reaches the adapter.
 */
package com.zalroro.mywork.adp;

import java.util.TimerTask;

/**
 * 请求超时：在适配器的超时定时器线程上通知适配器
 */
final class TimeoutTask extends TimerTask {
	private MyworkAdapter adapter;

	TimeoutTask(MyworkAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.requestTimeOut();
	}
}
