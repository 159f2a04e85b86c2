/*
 * Positive-button handler for the download confirmation dialog built by S2sEventListener. It
 * starts UpdateService with the response's prompt-install flag, its title and the URL stored at
 * construction, then counts the click through the adapter.
 */
package com.zalroro.mywork.adp.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.util.L;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {

	private S2sEventListener listener;
	private String url;

	DownloadConfirmListener(S2sEventListener listener, String url) {
		this.listener = listener;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			Intent intent = new Intent(this.listener.adapter.activity, UpdateService.class);
			intent.putExtra("promptInstall", this.listener.adapter.adResponse.getPromptInstall());
			intent.putExtra("mogo_title", this.listener.adapter.adResponse.getTitle());
			intent.putExtra("mogo_link", this.url);
			intent.putExtra("isAXdXuXu", false);
			this.listener.adapter.activity.startService(intent);
			this.listener.adapter.sendClickCount();
		} catch (Exception e) {
			L.e("adidasmege SDK", "adidasmege not UpdateService");
			Intent viewIntent = new Intent();
			viewIntent.setAction("android.intent.action.VIEW");
			viewIntent.setData(Uri.parse(this.url));
			this.listener.adapter.activity.startActivity(viewIntent);
			this.listener.adapter.sendClickCount();
		}

	}
}
