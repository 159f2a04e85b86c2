/*
 * Handles the result of the ad-data HTTP request: success refreshes the ad, and failure reports a
 * network error only while the context is active.
 */
package cn.brivanor.android.ads;

import cn.brivanor.android.net.http.HttpTask;

class LoadCallback implements HttpTask.ResultCallback {
	final AdContext adContext;

	LoadCallback(AdContext adContext) {
		this.adContext = adContext;
	}

	@Override
	public void onFailure(HttpTask.ResultInfo resultInfo) {
		if (this.adContext.isActive()) {
			this.adContext.notifyError(AdManager.ErrorCode.NETWORK_ERROR);
		}
	}

	@Override
	public void onSuccess(String json) {
		// The JSON is cached before the active check, so a response that arrives late still fills
		// the cache.
		AdCache.getInstance().save(json);
		if (this.adContext.isActive()) {
			this.adContext.setLoading(false);
			this.adContext.startRefresh();
		}
	}
}
