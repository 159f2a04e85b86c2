package com.zalroro.mywork.adp.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.util.L;

/**
 * OK on the download dialog of a type-50 ad (click type 2): the ad's first click link is handed to
 * UpdateService to download, or opened in a browser when the service cannot start; either way the
 * click is counted.
 */
final class WebAdDownloadConfirmListener implements DialogInterface.OnClickListener {

	private WebAdWebViewClient client;

	WebAdDownloadConfirmListener(WebAdWebViewClient client) {
		this.client = client;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FXrXaXcXtXaXlAdapter adapter = this.client.adapter;
		String url = adapter.ad.getAdclickurl1();
		try {
			Intent intent = new Intent(adapter.activity, UpdateService.class);
			intent.putExtra("mogo_title", adapter.ad.getAdtitle());
			intent.putExtra("mogo_link", url);
			intent.putExtra("isAXdXuXu", false);
			adapter.activity.startService(intent);
			adapter.reportClick();
		} catch (Exception e) {
			L.e("adidasmege SDK", "adidasmege not UpdateService");
			Intent viewIntent = new Intent();
			viewIntent.setAction("android.intent.action.VIEW");
			viewIntent.setData(Uri.parse(url));
			adapter.activity.startActivity(viewIntent);
			adapter.reportClick();
		}
	}
}
