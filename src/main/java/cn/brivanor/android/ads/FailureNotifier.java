package cn.brivanor.android.ads;

class FailureNotifier implements Runnable {
	final AdContext adView;
	final AdManager.ErrorCode errorCode;

	FailureNotifier(AdContext adContext, AdManager.ErrorCode errorCode) {
		this.adView = adContext;
		this.errorCode = errorCode;
	}

	/**
	 * Each listener is optional and checked on its own. Only onAdFailed receives the error code.
	 */
	@Override
	public void run() {
		if (this.adView.adView.getAdListener() != null) {
			this.adView.adView.getAdListener().onFailedToReceiveFreshAd(this.adView.adView);
		}
		if (this.adView.adView.getAppEventListener() != null) {
			this.adView.adView.getAppEventListener().onAdFailed(this.adView.adView, this.errorCode);
		}
	}
}
