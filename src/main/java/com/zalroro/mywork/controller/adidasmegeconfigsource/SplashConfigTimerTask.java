/*
 * Delayed final check for ad type 32 when a ROM config exists, scheduled by ConfigRefreshTask one
 * second after the chain starts. It signals readiness (and clears the image cache if extra.cl is
 * set) when the list is non-empty. Otherwise it reports isSplashNotGetInfo and does not retry.
 */
package com.zalroro.mywork.controller.adidasmegeconfigsource;

import com.zalroro.mywork.util.ImageCache;
import com.zalroro.mywork.util.L;

import java.util.TimerTask;

final class SplashConfigTimerTask extends TimerTask {
    /**
     * Used only to reach the shared controller through its source field.
     */
    private ConfigRefreshTask refresher;

    SplashConfigTimerTask(ConfigRefreshTask refresher) {
        this.refresher = refresher;
    }

    @Override
    public final void run() {
        L.d("adidasmege SDK", "get splash config ok");
        L.d("adidasmege SDK", "configList size:" + this.refresher.source.configCenter.adidasmegeConfigDataList.size());
        if (this.refresher.source.configCenter.adidasmegeConfigDataList.size() > 0) {
            this.refresher.source.destroyGetInfoTimer();
            this.refresher.source.configInterface.isReadyLoadAd();
            L.d("adidasmege SDK", "crash cl:" + this.refresher.source.configCenter.adidasmegeConfigDataList.getCurConfigData().getExtra().cl);
            if (this.refresher.source.configCenter.adidasmegeConfigDataList.getCurConfigData().getExtra().cl) {
                ImageCache.clear(this.refresher.source.activity.getApplicationContext(), this.refresher.source.configCenter.getAppid());
            }
        } else {
            this.refresher.source.configInterface.isSplashNotGetInfo();
        }
        // Cancels the controller's Timer after either outcome, so no further tasks run on it.
        this.refresher.source.timer.cancel();
    }
}
