/*
 * Runnable that asks the adapter's full-screen view to show the splash. It reads fullScreenAdView
 * only at run time and logs instead when the view is null at that moment.
 */
package com.zalroro.mywork.adp.adapters;

import com.zalroro.mywork.util.L;

/**
 * 开屏显示线程
 *
 */
final class S2sSplashShowTask implements Runnable {
    public S2sSplashShowTask(MyworkS2sAdapter adapter) {
        this.adapter = adapter;
    }

    private MyworkS2sAdapter adapter;

    @Override
    public final void run() {
        if (adapter.fullScreenAdView == null) {
            L.e("adidasmege SDK", "SplashShow is null");
        } else
            adapter.fullScreenAdView.showSplash();
    }

}
