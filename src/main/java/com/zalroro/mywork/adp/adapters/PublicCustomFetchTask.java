/*
 * Fetches the custom ad for the adapter's ration and stores it in adapter.custom. A loaded ad goes
 * on to PublicCustomAdapter.onCustomLoaded; a null result ends the request as a failure.
 */
package com.zalroro.mywork.adp.adapters;

import com.zalroro.mywork.util.L;

final class PublicCustomFetchTask implements Runnable {

	private PublicCustomAdapter adapter;

	PublicCustomFetchTask(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	public final void run() {
		adapter.custom = adapter.requestCustomAd(adapter.getRation().nid,
				adapter.getRation().type);
		if (adapter.custom == null) {
			L.w("adidasmege SDK","getPublicCustom fail publicCustom is null");
			// For ad type 32 the failure goes to the splash view's fallback and no result is
			// notified; if no splash view is set, nothing further happens.
			if (adapter.configCenter.getAdType() == 32) {
				if (adapter.splashView != null) {
					adapter.splashView.showFallback();
				}
			} else {
				adapter.notifyAdResult(false, null);
			}
			return;
		} else {
			PublicCustomAdapter.onCustomLoaded(adapter);
		}

		return;
	}

}
