package com.zalroro.mywork.splash;

import android.content.Context;

/**
 * Sends the click count from a clone of the core's counter taken when the task runs.
 */
final class CountClickTask implements Runnable
{
    private MyworkSplashCore core;
    private Context context;

    CountClickTask(MyworkSplashCore core, Context context)
    {
        this.core = core;
        this.context = context;
    }

    @Override
    public final void run()
    {
        new SplashAdCounter().countClick(this.core.adsCount.clone(), this.context);
    }
}
