/*
 * Runnable that starts a GetInfoController for the given splash; ConfigInitTask schedules it once
 * the config center is filled.
 */
package com.zalroro.mywork.splash;

import com.zalroro.mywork.controller.adidasmegeconfigsource.GetInfoController;

final class GetInfoTask implements Runnable
{
    private MyworkSplash splash;

    GetInfoTask(MyworkSplash splash)
    {
        this.splash = splash;
    }

    @Override
    public final void run()
    {
        new GetInfoController(this.splash).startGetInfo();
    }
}
