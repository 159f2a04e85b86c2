package cn.brivanor.android.ads;

import cn.brivanor.android.net.http.HttpTask;

class LoadCallback implements HttpTask.ResultCallback {
	final AdContext adView;

	LoadCallback(AdContext adContext) {
		this.adView = adContext;
	}

	@Override
	public void onFailure(HttpTask.ResultInfo resultInfo) {
		if (this.adView.isActive()) {
			this.adView.notifyError(AdManager.ErrorCode.NETWORK_ERROR);
		}
	}

	@Override
	public void onSuccess(String json) {
		// The JSON is cached before the isActive check, so a response that arrives after
		// deactivation is still kept.
		AdCache.getInstance().save(json);
		if (this.adView.isActive()) {
			this.adView.setLoading(false);
			this.adView.startRefresh();
		}
	}
}
