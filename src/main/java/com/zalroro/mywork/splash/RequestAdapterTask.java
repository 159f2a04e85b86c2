package com.zalroro.mywork.splash;

import com.zalroro.mywork.model.obj.Ration;

/**
 * Builds and requests the adapter for the chosen ration on the splash handler's thread.
 */
final class RequestAdapterTask implements Runnable
{
    private MyworkSplashCore core;
    private Ration ration;

    RequestAdapterTask(MyworkSplashCore core, Ration ration)
    {
        this.core = core;
        this.ration = ration;
    }

    @Override
    public final void run()
    {
        this.core.buildAndRequestAdapter(this.ration);
    }
}
