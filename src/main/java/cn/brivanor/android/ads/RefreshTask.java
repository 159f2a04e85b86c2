package cn.brivanor.android.ads;

/**
 * Calls reload without checking isActive; any such check happens inside reload.
 */
class RefreshTask implements Runnable {
	final AdContext adView;

	RefreshTask(AdContext adContext) {
		this.adView = adContext;
	}

	@Override
	public void run() {
		this.adView.reload();
	}
}
