/*
 * Registers for accelerometer readings only from setShakeCallback, at UI rate, and passes each
 * reading above the threshold to the stored callback; stop unregisters, and ShakeCallback calls
 * stop on its first shake, so one detector reports at most one shake unless a callback is set
 * again.
 */
package com.zalroro.mywork.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer once a callback is set and tells it when the device is shaken
 * (acceleration beyond twice gravity).
 */
final class ShakeDetector implements SensorEventListener {
	/**
	 * Gravity alone reads about 9.8, so the threshold is about 19.6; a reading of (12, 12, 10) has
	 * magnitude about 19.7 and counts as a shake.
	 */
	private static final float SHAKE_THRESHOLD = 2 * SensorManager.GRAVITY_EARTH;

	private final SensorManager sensorManager;
	private ShakeCallback shakeCallback;

	ShakeDetector(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	void setShakeCallback(ShakeCallback callback) {
		shakeCallback = callback;
		// With no sensor service or no accelerometer the callback is kept but nothing is
		// registered, so it is never called.
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && shakeCallback != null) {
			shakeCallback.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
