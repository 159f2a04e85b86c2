/*
 * Builds the WebView for an AXdXwXoApiAdapter from its ad data. Without ad data or an ad URL it
 * reports failure. Otherwise it creates the view, attaches LoadingWebViewClient and TouchListener,
 * enables JavaScript and loads the ad URL. The view is stored in adapter.webView, and
 * LoadingWebViewClient reports success once the page finishes.
 */
package com.zalroro.mywork.adp.adapters;

import android.text.TextUtils;
import android.webkit.WebView;

import com.zalroro.mywork.util.L;

final class WebViewSetupTask implements Runnable {
    final AXdXwXoApiAdapter adapter;

    WebViewSetupTask(AXdXwXoApiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // With no activity nothing happens and no result is reported.
        if (this.adapter.activity != null) {
            if (this.adapter.adData == null) {
                L.e("adidasmege SDK", "axdxwxo fail : axdxwxo is null");
                this.adapter.finishRequest(false, null);
                return;
            }
            String adurl = this.adapter.adData.getAdurl();
            if (TextUtils.isEmpty(adurl)) {
                L.e("adidasmege SDK", "axdxwxo fail : Adurl is null");
                this.adapter.finishRequest(false, null);
                return;
            }
            this.adapter.webView = new WebView(this.adapter.activity);
            this.adapter.webView.setWebViewClient(new LoadingWebViewClient(this.adapter));
            this.adapter.webView.getSettings().setJavaScriptEnabled(true);
            this.adapter.webView.loadUrl(adurl);
            this.adapter.webView.getSettings().setDefaultTextEncodingName("UTF-8");
            this.adapter.webView.setHorizontalScrollBarEnabled(false);
            this.adapter.webView.setVerticalScrollBarEnabled(false);
            // The touch listener keeps this task as its owner and reaches the adapter through this
            // task's adapter field.
            this.adapter.webView.setOnTouchListener(new TouchListener(this));
        }
    }
}
