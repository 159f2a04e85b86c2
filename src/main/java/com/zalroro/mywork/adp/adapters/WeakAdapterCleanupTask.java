/*
 * Runnable posted by S2sAdCore.requestAdFail that finishes the adapter behind a weak reference,
 * clears its cache and then clears the reference. A null reference is skipped. A reference whose
 * adapter was already collected is still cleared.
 */
package com.zalroro.mywork.adp.adapters;

import com.zalroro.mywork.adp.MyworkAdapter;

import java.lang.ref.WeakReference;

final class WeakAdapterCleanupTask implements Runnable {
    private WeakReference<MyworkAdapter> adWeakReference;

    WeakAdapterCleanupTask(WeakReference<MyworkAdapter> adWeakReference) {
        this.adWeakReference = adWeakReference;
    }

    @Override
    public final void run() {
        if (adWeakReference != null) {
            MyworkAdapter adapter = adWeakReference.get();
            if (adapter != null) {
                adapter.finish();
                adapter.clearCache();
            }
            adWeakReference.clear();
        }
    }
}
