/*
 * Runs the ROM source's next link on the scheduler, so a fresh service config is fetched after a
 * stored one was used.
 */
package com.zalroro.mywork.controller.adidasmegeconfigsource.express;

import com.zalroro.mywork.util.L;

final  class RomRefreshRunnable implements Runnable {
    private RomConfigSource romSource;

    public RomRefreshRunnable(RomConfigSource controller) {
        this.romSource = controller;
    }

    @Override
    public final void run() {
        L.i("adidasmege SDK",
                "Runnable call service");
        // The link is read when the task runs, and a null link means nothing is fetched.
        if (this.romSource.linkedController != null) {
            this.romSource.linkedController.startGetInfo();
        }
    }

}
