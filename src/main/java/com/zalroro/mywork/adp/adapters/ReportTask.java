package com.zalroro.mywork.adp.adapters;

final class ReportTask implements Runnable {
    private AXdXuXuAdapter adapter;
    private String url;

    public ReportTask(AXdXuXuAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public final void run() {
        this.adapter.loadAd(this.url);
    }
}
