/*
 * Each run calls closeTimeOut on the adapter given at construction; a repeating schedule would
 * call it again at every period.
 */
package com.zalroro.mywork.adp;

import java.util.TimerTask;

/**
 * 插屏展示后的自动关闭：在关闭定时器线程上通知自定义平台适配器
 */
final class CloseTimerTask extends TimerTask {
	private MyworkInterstitialCustomEventPlatformAdapter adapter;

	CloseTimerTask(MyworkInterstitialCustomEventPlatformAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.closeTimeOut();
	}
}
