/*
 * Blocks every navigation inside the AXdXwXoApiAdapter's ad WebView. Once the page finishes, it
 * reports success and, when ad data exists, starts a ShowBeaconThread.
 */
package com.zalroro.mywork.adp.adapters;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LoadingWebViewClient extends WebViewClient {
    final AXdXwXoApiAdapter adapter;

    LoadingWebViewClient(AXdXwXoApiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // finishRequest(true) runs even when adData is null; only the beacon depends on adData.
        this.adapter.finishRequest(true, view);
        if (this.adapter.adData != null) {
            new ShowBeaconThread(this).start();
        }
        super.onPageFinished(view, url);
    }
}
