/*
 * Runnable posted by S2sAdCore.requestAdFail to detach a failed ad view from the core's layout. It
 * checks the layout and the view again when it runs, because it runs later, and does nothing if
 * either is null.
 */
package com.zalroro.mywork.adp.adapters;

import android.view.ViewGroup;

import com.zalroro.mywork.util.L;

final class S2sRemoveViewTask implements Runnable {

    private ViewGroup adView;
    private S2sAdCore core;

    public S2sRemoveViewTask(S2sAdCore core, ViewGroup adView) {
        this.core = core;
        this.adView = adView;
    }

    @Override
    public final void run() {
        if (core.layout == null) {
            return;
        }
        if (adView == null) {
            return;
        }
        L.i("adidasmege SDK", "RemoveAdView>" + adView);
        core.layout.removeView(adView);
    }

}
