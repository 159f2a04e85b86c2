package cn.brivanor.android.ads;

/**
 * Reports events of one ad (statsTarget: its id) to the report server through its AdContext.
 */
class SplashStats {

	final AdContext adContext;
	final String statsTarget;

	SplashStats(AdContext adContext, String statsTarget) {
		this.adContext = adContext;
		this.statsTarget = statsTarget;
	}

	void report(String target, String event, String detail) {
		adContext.reportEvent(adContext.context, event, target, detail);
	}
}
