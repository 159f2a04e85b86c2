/*
 * Defers an ad request: when run, it passes the ration's key to the static
 * AXdXwXoApiAdapter.requestAd together with the stored adapter.
 */
package com.zalroro.mywork.adp.adapters;

import com.zalroro.mywork.model.obj.Ration;

final class KeyRequestTask implements Runnable {
    private AXdXwXoApiAdapter adapter;
    private Ration ration;

    public KeyRequestTask(AXdXwXoApiAdapter adapter, Ration ration) {
        this.adapter = adapter;
        this.ration = ration;
    }

    @Override
    public final void run() {
        AXdXwXoApiAdapter.requestAd(this.adapter, this.ration.key);
    }
}
