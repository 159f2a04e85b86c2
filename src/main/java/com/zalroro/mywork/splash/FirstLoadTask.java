package com.zalroro.mywork.splash;

import android.content.Context;

import com.zalroro.mywork.util.RepeatCheck;

/**
 * Runs once per process after the first config load: records the installed apps, as the banner
 * does.
 */
final class FirstLoadTask implements Runnable
{
    private MyworkSplash splash;

    FirstLoadTask(MyworkSplash splash)
    {
        this.splash = splash;
    }

    @Override
    public final void run()
    {
        Context context = (Context) this.splash.getActivityReference().get();
        if (context != null) {
            RepeatCheck.getInstalledApps(context);
        }
    }
}
