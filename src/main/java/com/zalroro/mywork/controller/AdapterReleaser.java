/*
 * Holds the adapter only weakly, so the release does nothing if the adapter was already collected.
 * Otherwise run finishes the adapter, clears its cache when asked to, then clears the reference.
 */
package com.zalroro.mywork.controller;

import com.zalroro.mywork.adp.MyworkAdapter;

import java.lang.ref.WeakReference;

/**
 * 释放已经展示过的adapter，在UI线程上执行
 */
public class AdapterReleaser implements Runnable {
	private WeakReference<MyworkAdapter> adapterReference;
	private boolean clearCache;

	public AdapterReleaser(WeakReference<MyworkAdapter> adapterReference, boolean clearCache) {
		this.adapterReference = adapterReference;
		this.clearCache = clearCache;
	}

	@Override
	public final void run() {
		if (adapterReference != null) {
			MyworkAdapter adapter = adapterReference.get();
			if (adapter != null) {
				adapter.finish();
				// clearCache also drops the adapter from mogoAdapterList, its last strong reference.
				if (clearCache) {
					adapter.clearCache();
				}
			}
			// With the reference cleared, a second run of the same releaser does nothing.
			adapterReference.clear();
		}
	}
}
