/*
 * Dialog button handler that starts the custom ad's app download with its link, app name and
 * package and URL fields, then sends a click count and a download count for the ration type and
 * pauses the adapter.
 */
package com.zalroro.mywork.adp.adapters;

import android.content.DialogInterface;

import com.zalroro.mywork.util.MyworkUtilTool;

final class InstallClickListener implements DialogInterface.OnClickListener {
    private PublicCustomAdapter adapter;

    InstallClickListener(PublicCustomAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int promptInstall = this.adapter.custom.promptInstall;
        MyworkUtilTool.startDownload(promptInstall, this.adapter.custom.link, this.adapter.custom.appName,
                this.adapter.activity, this.adapter.custom.cpapkg, this.adapter.custom.cpaiurl,
                this.adapter.custom.cparurl, this.adapter.custom.cpadurl);
        this.adapter.sendCountClick();
        this.adapter.sendDownloadCount(this.adapter.getRation().type);
        // Pausing comes after both counts have been sent.
        this.adapter.onPause();
    }
}
