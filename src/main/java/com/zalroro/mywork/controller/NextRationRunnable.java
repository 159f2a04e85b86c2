package com.zalroro.mywork.controller;

import com.zalroro.mywork.model.obj.Ration;
import com.zalroro.mywork.util.L;

/**
 * 在UI线程上为下一个ration创建并请求adapter
 */
final class NextRationRunnable implements Runnable {
	private MyworkCore core;
	private Ration ration;

	NextRationRunnable(MyworkCore core, Ration ration) {
		this.core = core;
		this.ration = ration;
	}

	@Override
	public final void run() {
		// An adapter error is logged here, so it does not end the app's UI thread.
		try {
			core.buildAndRequestAdapter(ration);
		} catch (Exception e) {
			L.e("adidasmege SDK", "NextRationRunnable err:" + e);
		}
	}
}
