/*
 * Reads the AXdXuXuAdapter's ration key as a JSON object with "appid" and "appsecret" fields. It
 * stores them as keys[0] and keys[1] and then calls requestAd. A missing field, an empty value or
 * a key that is not JSON ends in finishRequest(false, null).
 */
package com.zalroro.mywork.adp.adapters;

import android.text.TextUtils;

import com.zalroro.mywork.util.L;

import org.json.JSONObject;

final class KeyParseTask implements Runnable {
    private AXdXuXuAdapter adapter;

    KeyParseTask(AXdXuXuAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        try {
            JSONObject jo = new JSONObject(this.adapter.getRation().key);
            String appId = jo.getString("appid");
            String appSecret = jo.getString("appsecret");
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                L.e("adidasmege SDK", "get key err");
                this.adapter.finishRequest(false, null);
                return;
            }
            // keys is assigned before requestAd, so the request and later download intents can
            // read it.
            this.adapter.keys = new String[]{appId, appSecret};
            this.adapter.requestAd();
        } catch (Exception e) {
            L.e("adidasmege SDK", "get key err");
            this.adapter.finishRequest(false, null);
        }
    }
}
