/*
 * Positive-button action for the download confirmation shown by DialogWebViewClient. It starts
 * UpdateService with the stored click URL, keys[0], the request id and the ad id. If the service
 * cannot be started it falls back to a VIEW intent, and in both cases it then calls reportClick.
 */
package com.zalroro.mywork.adp.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.util.L;

final class DownloadClickListener implements DialogInterface.OnClickListener {
    private String clickUrl;
    private DialogWebViewClient outer;

    DownloadClickListener(DialogWebViewClient client, String clickUrl) {
        this.outer = client;
        this.clickUrl = clickUrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // This needs at least two keys and ad data; otherwise the click does nothing, not even
            // reportClick. Only keys[0] is read.
            if (this.outer.adapter.keys != null && this.outer.adapter.keys.length > 1 && this.outer.adapter.adData != null) {
                try {
                    Intent intent = new Intent(this.outer.adapter.activity, UpdateService.class);
                    intent.putExtra("mogo_title", "APK");
                    intent.putExtra("mogo_link", this.clickUrl);
                    intent.putExtra("isAXdXuXu", true);
                    intent.putExtra("uuid", this.outer.adapter.keys[0]);
                    intent.putExtra("reqid", this.outer.adapter.adData.getReqid());
                    intent.putExtra("adid", this.outer.adapter.adData.getAdid());
                    this.outer.adapter.activity.startService(intent);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(this.clickUrl));
                    this.outer.adapter.activity.startActivity(intent);
                }
                this.outer.adapter.reportClick();
            }
        } catch (Exception e) {
            L.e("adidasmege SDK", "adidasmege not UpdateService");
        }
    }
}
