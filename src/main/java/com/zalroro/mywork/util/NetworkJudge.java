package com.zalroro.mywork.util;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Network checks still waiting to run. clearTasks cancels them when a banner, interstitial or
 * splash is torn down.
 */
public class NetworkJudge {

	private static final List<TimerTask> tasks = new ArrayList<TimerTask>();

	public static void clearTasks() {
		synchronized (tasks) {
			for (TimerTask task : tasks) {
				task.cancel();
			}
			tasks.clear();
		}
	}
}
