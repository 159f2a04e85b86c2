package com.zalroro.mywork.splash;

import android.content.Context;

/**
 * Sends the exposure count from a clone of the core's counter taken when the task runs.
 */
final class CountExposureTask implements Runnable
{
    private MyworkSplashCore core;
    private Context context;

    CountExposureTask(MyworkSplashCore core, Context context)
    {
        this.core = core;
        this.context = context;
    }

    @Override
    public final void run()
    {
        new SplashAdCounter().countExposure(this.core.adsCount.clone(), this.context);
    }
}
