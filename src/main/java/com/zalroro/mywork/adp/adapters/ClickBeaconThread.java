/*
 * Sends each non-empty click beacon URL through AXdXwXoApiAdapter.loadUrl on its own thread, in
 * order, over the first count entries of urls; count must not exceed urls.length.
 */
package com.zalroro.mywork.adp.adapters;

import android.text.TextUtils;

final class ClickBeaconThread extends Thread {
    private AXdXwXoApiAdapter adapter;
    private int count;
    private String[] urls;

    ClickBeaconThread(AXdXwXoApiAdapter adapter, int length, String[] urls) {
        super();
        this.adapter = adapter;
        this.count = length;
        this.urls = urls;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.count; i++) {
            if (!TextUtils.isEmpty(this.urls[i])) {
                AXdXwXoApiAdapter.loadUrl(this.urls[i]);
            }
        }
    }
}
