/*
 * Fires one second after a type-32 ROM hit. It clears splashRefreshAllowed so a later service
 * result is appended rather than updated, then cancels its Timer.
 */
package com.zalroro.mywork.controller.adidasmegeconfigsource.express;

import com.zalroro.mywork.util.MyworkUtil;

import java.util.TimerTask;

final class RomResetTask extends TimerTask {
    private RomConfigSource romSource;

    RomResetTask(RomConfigSource source){
        this.romSource = source;
    }
    @Override
    public final void run(){
        MyworkUtil.splashRefreshAllowed = false;
        this.romSource.timer.cancel();
    }
}
