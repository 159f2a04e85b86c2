/*
 * Runnable that calls requestAd on the stored interstitial adapter, on whichever thread runs it.
 */
package com.zalroro.mywork.adp.adapters;

final class InterstitialLoadTask implements Runnable {
    private baiduiInterstitialApiAdapter adapter;

    InterstitialLoadTask(baiduiInterstitialApiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        this.adapter.requestAd();
    }
}
