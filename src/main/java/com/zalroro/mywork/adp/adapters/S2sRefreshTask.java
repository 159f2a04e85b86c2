/*
 * Runnable that calls showSdkAd on the adapter; S2sAdCore and S2sLoadTask post it to a handler so
 * the call runs on that handler's thread.
 */
package com.zalroro.mywork.adp.adapters;

final class S2sRefreshTask implements Runnable {

    S2sRefreshTask(MyworkS2sAdapter adapter) {
        this.adapter = adapter;
    }

    private MyworkS2sAdapter adapter;

    @Override
    public final void run() {
        adapter.showSdkAd();
    }
}
