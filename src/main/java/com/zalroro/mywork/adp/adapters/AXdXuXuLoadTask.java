/*
 * Wraps a deferred loadAd call as a Runnable: run passes the stored url to the stored adapter.
 */
package com.zalroro.mywork.adp.adapters;

final class AXdXuXuLoadTask implements Runnable {
    private AXdXuXuAdapter adapter;
    private String url;

    public AXdXuXuLoadTask(AXdXuXuAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public final void run() {
        this.adapter.loadAd(this.url);
    }
}
