/*
 * Thread that reports one click position. It fills the adapter's pclk URL template and sends a GET
 * request, logging only the returned status code.
 */
package com.zalroro.mywork.adp.adapters;

import com.zalroro.mywork.controller.MyworkNetWorkHelper;
import com.zalroro.mywork.util.L;

final class S2sClickTracker extends Thread {
    private MyworkS2sAdapter adapter;

    private int clickX;
    private int clickY;

    S2sClickTracker(MyworkS2sAdapter adapter, int x, int y) {
        this.adapter = adapter;
        this.clickX = x;
        this.clickY = y;

    }

    @Override
    public final void run() {

        // Argument order must match the placeholders in buildPclkUrl's template: 328, appid,
        // ration type, nid, then the point; e.g. a click at (12, 40) adds "12,40".
        String urlString = String.format(adapter.buildPclkUrl(),
                328, adapter.configCenter.getAppid(),
                adapter.getRation().type, adapter.getRation().nid, clickX + ","
                        + clickY);
        int code = new MyworkNetWorkHelper().getStatusCodeByGetType(urlString);
        L.i("adidasmege SDK", "tow Click url:" + urlString + ",StatusCode:"
                + code);
    }

}
