/*
 * Runnable that reports a failed ad load to the AdView's listeners. Each listener is called only
 * if set, and only the app event listener receives the error code.
 */
package cn.brivanor.android.ads;

class FailureNotifier implements Runnable {
	final AdContext adContext;
	final AdManager.ErrorCode errorCode;

	FailureNotifier(AdContext adContext, AdManager.ErrorCode errorCode) {
		this.adContext = adContext;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
		if (this.adContext.adView.getAdListener() != null) {
			this.adContext.adView.getAdListener().onFailedToReceiveFreshAd(this.adContext.adView);
		}
		if (this.adContext.adView.getAppEventListener() != null) {
			this.adContext.adView.getAppEventListener().onAdFailed(this.adContext.adView, this.errorCode);
		}
	}
}
