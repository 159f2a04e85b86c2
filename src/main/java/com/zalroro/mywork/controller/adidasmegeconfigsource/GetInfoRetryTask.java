package com.zalroro.mywork.controller.adidasmegeconfigsource;

import java.util.TimerTask;

/**
 * Runs the config load of a GetInfoController again after a failure.
 */
final class GetInfoRetryTask extends TimerTask {
	private GetInfoController controller;

	GetInfoRetryTask(GetInfoController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		new ConfigRefreshTask(this.controller).run();
	}
}
