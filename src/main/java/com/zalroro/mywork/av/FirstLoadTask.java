/*
 * A Runnable that only calls the layout's checkInstalledApps when it runs.
 */
package com.zalroro.mywork.av;

/**
 * 进程内第一次取得配置后执行一次：记录已安装的应用
 */
final class FirstLoadTask implements Runnable {
	private MyworkLayout layout;

	FirstLoadTask(MyworkLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		layout.checkInstalledApps();
	}
}
