/*
 * TimerTask that calls core.rotate with index 0; because that differs from rotateMode, each retry
 * asks for a non-first ration. Any exception is logged and then dropped.
 */
package com.zalroro.mywork.splash;

import com.zalroro.mywork.util.L;

import java.util.TimerTask;

/**
 *  轮询定时器
 */
final class RotateTimerTask extends TimerTask
{
    private MyworkSplashCore core;
    private int index = 0;

    public RotateTimerTask(MyworkSplashCore core)
    {
        this.core = core;
        this.index = 0;
    }

    @Override
    public final void run()
    {
        try
        {
            this.core.rotate(this.index);
            return;
        }
        catch (Exception exception)
        {
            L.e("adidasmege SDK", "solash Core RotateTimerTask err:" + exception);
        }
    }
}
