package com.zalroro.mywork.controller.adidasmegeconfigsource;

import android.app.Activity;

import com.zalroro.mywork.itl.MyworkConfigInterface;
import com.zalroro.mywork.util.L;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Loads the config of an ad host. This base class starts the work (ConfigRefreshTask builds the
 * Ram, Rom, Service, Offline chain and reports the result); each config source subclass overrides
 * startGetInfo and hands on to linkedController when it has nothing.
 */
public class GetInfoController {
	/** Delay before a failed config load is tried again, in ms. */
	static final long RETRY_DELAY = 10000L;

	protected MyworkConfigInterface configInterface;
	MyworkConfigCenter configCenter;
	Activity activity;
	/** Runs the retry and the splash result check; cancelled once a config is there. */
	Timer timer;
	TimerTask timerTask;

	/** Next source of a chain. */
	public GetInfoController linkedController;
	/** Express chain: Ram, Rom, Service. */
	public GetInfoController expressRamSource;
	public GetInfoController expressRomSource;
	public GetInfoController expressServiceSource;
	/** Offline source of either chain. */
	public GetInfoController offlineSource;
	/** Normal chain: Ram, Rom, Service. */
	public GetInfoController ramSource;
	public GetInfoController romSource;
	public GetInfoController serviceSource;

	public GetInfoController(MyworkConfigInterface configInterface) {
		this.configInterface = configInterface;
	}

	/**
	 * Loads the config on the calling thread (a background one: it may go to the network).
	 */
	public void startGetInfo() {
		if (configInterface == null) {
			L.e("adidasmege SDK", "GetInfoController configInterface is null");
			return;
		}
		WeakReference activityReference = configInterface.getActivityReference();
		activity = activityReference == null ? null : (Activity) activityReference.get();
		if (activity == null) {
			L.e("adidasmege SDK", "GetInfoController activity is null");
			return;
		}
		configCenter = configInterface.getMyworkConfigCenter();
		destroyGetInfoTimer();
		timer = new Timer(true);
		new ConfigRefreshTask(this).run();
	}

	/**
	 * Stops the retry. The timer itself stays set: a running timer task may still cancel it.
	 */
	void destroyGetInfoTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * No config came from any source: load again after RETRY_DELAY while the host is alive.
	 */
	static void retryGetInfo(GetInfoController controller) {
		if (!controller.configInterface.isGetinfoRefresh()) {
			L.i("adidasmege SDK", "getinfo failed, host gone, no retry");
			controller.destroyGetInfoTimer();
			return;
		}
		L.i("adidasmege SDK", "getinfo failed, retry in " + RETRY_DELAY + "ms");
		controller.timerTask = new GetInfoRetryTask(controller);
		controller.timer.schedule(controller.timerTask, RETRY_DELAY);
	}
}
