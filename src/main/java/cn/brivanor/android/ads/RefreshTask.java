/*
 * Runnable wrapper that lets a scheduled refresh call reload on its AdContext.
 */
package cn.brivanor.android.ads;

class RefreshTask implements Runnable {
	final AdContext adContext;

	RefreshTask(AdContext adContext) {
		this.adContext = adContext;
	}

	@Override
	public void run() {
		this.adContext.reload();
	}
}
