/*
 * Runnable that calls loadAdWebView on the given S2s adapter whenever it is run, so that load can
 * be scheduled.
 */
package com.zalroro.mywork.adp.adapters;

final class S2sDelayedTask implements Runnable {

    S2sDelayedTask(MyworkS2sAdapter adapter) {
        this.adapter = adapter;
    }

    private MyworkS2sAdapter adapter;

    @Override
    public final void run() {
        adapter.loadAdWebView();

    }

}
