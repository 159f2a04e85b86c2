package com.zalroro.mywork.util;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The task pool of one banner, interstitial or splash. It wraps a ScheduledThreadPoolExecutor
 * (adapters check schedule's result, so this is not a subclass): schedule returns true when the
 * task was rejected, because the pool was already shut down.
 */
public class MyworkScheduledExecutorService {

	private static final int POOL_SIZE = 4;

	private static final AtomicInteger poolCount = new AtomicInteger();

	private final ScheduledThreadPoolExecutor executor;

	public MyworkScheduledExecutorService() {
		final int pool = poolCount.incrementAndGet();
		executor = new ScheduledThreadPoolExecutor(POOL_SIZE, new ThreadFactory() {
			private final AtomicInteger threadCount = new AtomicInteger();

			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "mywork-" + pool + "-" + threadCount.incrementAndGet());
				// SDK work must not keep the process alive.
				t.setDaemon(true);
				return t;
			}
		});
	}

	/**
	 * Runs the task after the delay. Returns true if it was rejected, false if it was accepted.
	 */
	public boolean schedule(Runnable task, long delay, TimeUnit unit) {
		try {
			executor.schedule(task, delay, unit);
			return false;
		} catch (RejectedExecutionException e) {
			L.w("adidasmege SDK", "scheduler rejected task: " + task);
			return true;
		}
	}

	/**
	 * Runs the task as soon as a thread is free; a rejected task is dropped and logged.
	 */
	public void execute(Runnable task) {
		try {
			executor.execute(task);
		} catch (RejectedExecutionException e) {
			L.w("adidasmege SDK", "scheduler rejected task: " + task);
		}
	}

	public void shutdown() {
		executor.shutdown();
	}

	public List<Runnable> shutdownNow() {
		return executor.shutdownNow();
	}
}
