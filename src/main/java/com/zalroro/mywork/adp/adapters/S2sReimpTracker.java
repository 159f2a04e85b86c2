/*
 * Thread that reports one impression. It builds the URL with buildReImUrl, passing 1 for a true
 * flag and 0 for false along with the given url. It logs the URL, sends a GET request and logs the
 * status code, and nothing is fed back to the adapter.
 */
package com.zalroro.mywork.adp.adapters;

import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.util.L;

final class S2sReimpTracker extends Thread {
    private MyworkS2sAdapter adapter;
    private boolean flag;
    private String url;

    S2sReimpTracker(MyworkS2sAdapter adapter, boolean flag, String url) {
        this.adapter = adapter;
        this.flag = flag;
        this.url = url;

    }

    @Override
    public final void run() {
        String reimpUrl = adapter.buildReImUrl(flag ? 1 : 0, url);
        L.e("adidasmege SDK", "自动优化 展示地址:"
                + adapter + "," + reimpUrl);
        L.i("adidasmege SDK", "s2s reimpUrl:" + reimpUrl);
        int code = new MyworkNetWorkHelper().getStatusCodeByGetType(reimpUrl);
        L.i("adidasmege SDK", "s2s reimp statusCode:" + code);
    }
}
