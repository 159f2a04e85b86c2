package com.zalroro.mywork.controller;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.util.L;

import java.lang.ref.WeakReference;

/**
 * 释放请求失败的adapter，在UI线程上执行
 */
final class FailedAdapterReleaser implements Runnable {
	// Kept as the back-reference of the split-out inner class; the release needs only the adapter.
	private MyworkCore core;
	private WeakReference<MyworkAdapter> adapterReference;

	FailedAdapterReleaser(MyworkCore core, WeakReference<MyworkAdapter> adapterReference) {
		this.core = core;
		this.adapterReference = adapterReference;
	}

	@Override
	public final void run() {
		// The reference is null when the failed key was no longer in the core's map.
		if (adapterReference != null) {
			MyworkAdapter adapter = adapterReference.get();
			if (adapter != null) {
				L.d("adidasmege SDK", "release failed adapter:" + adapter);
				adapter.finish();
				adapter.clearCache();
			}
			adapterReference.clear();
		}
	}
}
