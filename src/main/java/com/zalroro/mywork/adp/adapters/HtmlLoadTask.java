/*
 * Carries the fetched HTML to the thread of the handler it is posted to, and passes it to the
 * adapter's loadHtmlAd there.
 */
package com.zalroro.mywork.adp.adapters;

final class HtmlLoadTask implements Runnable {
    private AXdXfXoXnXiXcAdapter adapter;
    private String html;

    public HtmlLoadTask(AXdXfXoXnXiXcAdapter adapter, String html) {
        this.adapter = adapter;
        this.html = html;
    }

    @Override
    public final void run() {
        this.adapter.loadHtmlAd(this.html);
    }
}
