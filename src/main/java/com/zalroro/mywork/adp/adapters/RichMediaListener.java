/*
 * Receives rich-media view callbacks for a custom adapter and turns only success and failure into
 * ad results; every other callback just logs. Failure always reports false with no view.
 */
package com.zalroro.mywork.adp.adapters;

import com.zalroro.mywork.mriad.view.MyworkRMWebView.MyworkRmViewListener;
import com.zalroro.mywork.util.L;

final class RichMediaListener implements MyworkRmViewListener {
    private PublicCustomAdapter adapter;

    RichMediaListener(PublicCustomAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void handleRequest(String request) {
        L.d("adidasmege SDK", "s2s Rm mogo handleRequest");
    }

    @Override
    public final void onAdFailure() {
        L.d("adidasmege SDK", "s2s Rm mogo onAdFailure");
        this.adapter.notifyAdResult(false, null);
    }

    @Override
    public final void onAdStart() {
        L.d("adidasmege SDK", "s2s Rm mogo onAdStart");
    }

    @Override
    public final void onAdStop() {
        L.d("adidasmege SDK", "s2s Rm mogo onAdStop");
    }

    @Override
    public final void onAdSucceed() {
        L.d("adidasmege SDK", "publicCustom Rm mogo onAdSucceed");
        // Only ad types 2 and 16 report success with the adapter's web view; any other type gets
        // no result from this callback.
        if (this.adapter.configCenter.getAdType() == 2
                || this.adapter.configCenter.getAdType() == 16) {
            this.adapter.notifyAdResult(true, this.adapter.webView);
        }

    }

    @Override
    public final boolean onDefaultClose() {
        // This and the four callbacks below all return false and change no adapter state.
        return false;
    }

    @Override
    public final boolean onExpand() {
        L.d("adidasmege SDK", "publicCustom Rm mogo onExpand");
        return false;
    }

    @Override
    public final boolean onExpandClose() {
        L.d("adidasmege SDK", "publicCustom Rm mogo onExpandClose");
        return false;
    }

    @Override
    public final boolean onResize() {
        L.d("adidasmege SDK", "publicCustom Rm mogo onResize");
        return false;
    }

    @Override
    public final boolean onResizeClose() {
        L.d("adidasmege SDK", "publicCustom Rm mogo onResizeClose");
        return false;
    }
}
