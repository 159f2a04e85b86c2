package com.zalroro.mywork.itl;

import com.zalroro.mywork.adp.MyworkAdapter;

import java.lang.ref.WeakReference;

/**
 * Finishes an adapter the core has dropped and takes it off the adapter list. The reference may
 * be null or already cleared.
 */
final class ReleaseAdapterRunnable implements Runnable {
	private MyworkInterstitialCore core;
	private WeakReference<MyworkAdapter> adapterReference;

	ReleaseAdapterRunnable(MyworkInterstitialCore core, WeakReference<MyworkAdapter> adapterReference) {
		this.core = core;
		this.adapterReference = adapterReference;
	}

	@Override
	public final void run() {
		if (adapterReference != null) {
			MyworkAdapter adapter = adapterReference.get();
			if (adapter != null) {
				adapter.finish();
				adapter.clearCache();
			}
			adapterReference.clear();
		}
	}
}
