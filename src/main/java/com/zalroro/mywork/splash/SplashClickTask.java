package com.zalroro.mywork.splash;

import android.content.Context;

import com.zalroro.mywork.model.obj.Ration;

/**
 * First click of a shown splash: fills the counter from the ration and starts the click count.
 */
final class SplashClickTask implements Runnable
{
    private MyworkSplashCore core;
    private Ration ration;
    private Context context;

    SplashClickTask(MyworkSplashCore core, Ration ration, Context context)
    {
        this.core = core;
        this.ration = ration;
        this.context = context;
    }

    @Override
    public final void run()
    {
        this.core.countClickAction(this.ration, this.context);
    }
}
