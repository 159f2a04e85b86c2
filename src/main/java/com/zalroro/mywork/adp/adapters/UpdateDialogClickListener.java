/*
 * Handles a dialog click by starting UpdateService with the URL as an APK link, then counting the
 * click on the adapter. If starting the service throws, the URL is opened with ACTION_VIEW instead
 * and the click is still counted. An exception on that second path propagates.
 */
package com.zalroro.mywork.adp.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.util.L;

final class UpdateDialogClickListener implements android.content.DialogInterface.OnClickListener{

	private SdkActionListener listener;
	private String url;

	UpdateDialogClickListener(SdkActionListener listener,String url){
		this.listener = listener;
		this.url = url;
	}



	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// which is ignored, so any button that uses this listener starts the download.
			Intent i = new Intent(listener.adapter.activity, UpdateService.class);
			i.putExtra("mogo_title", "APK");
			i.putExtra("mogo_link", url);
			i.putExtra("isAXdXuXu", true);
			listener.adapter.activity.startService(i);
			listener.adapter.sendClickCount();
		} catch (Exception e) {
			L.e("adidasmege SDK","adidasmege not UpdateService");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			listener.adapter.activity.startActivity(intent);
			listener.adapter.sendClickCount();
		}
	}

}
