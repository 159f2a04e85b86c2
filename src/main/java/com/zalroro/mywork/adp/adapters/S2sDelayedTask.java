package com.zalroro.mywork.adp.adapters;

final class S2sDelayedTask implements Runnable {

    private S2sDelayedTask(MyworkS2sAdapter adapter) {
        this.adapter = adapter;
    }

    // Package-visible entry point; the marker argument is not used.
    S2sDelayedTask(MyworkS2sAdapter adapter, byte marker) {
        this(adapter);
    }

    private MyworkS2sAdapter adapter;

    @Override
    public final void run() {
        adapter.loadAdWebView();

    }

}
