package com.zalroro.mywork.itl;

import com.zalroro.mywork.adp.MyworkAdapter;
import com.zalroro.mywork.controller.AdapterReleaser;

import java.lang.ref.WeakReference;

/**
 * Finishes an adapter the core has dropped and takes it off the adapter list. The reference may
 * be null or already cleared.
 */
final class ReleaseAdapterRunnable extends AdapterReleaser {

	ReleaseAdapterRunnable(MyworkInterstitialCore core, WeakReference<MyworkAdapter> adapterReference) {
		super(adapterReference, true);
	}
}
