package com.zalroro.mywork.util;

/**
 * What a shake does: it is logged once, then the detector stops listening.
 */
final class ShakeCallback {
	private final ShakeDetector detector;

	ShakeCallback(ShakeDetector detector) {
		this.detector = detector;
	}

	void onShake() {
		L.v("adidasmege SDK", "JS shake");
		detector.stop();
	}
}
