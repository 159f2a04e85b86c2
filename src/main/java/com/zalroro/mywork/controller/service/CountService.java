package com.zalroro.mywork.controller.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Declared beside UpdateService so the SDK sees its CPA services configured (cpaServiceFlag).
 * Nothing sends it work, so it stops itself at once.
 */
public class CountService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
