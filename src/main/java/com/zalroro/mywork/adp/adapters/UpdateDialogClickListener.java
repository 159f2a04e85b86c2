package com.zalroro.mywork.adp.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalroro.mywork.controller.service.UpdateService;
import com.zalroro.mywork.util.L;

final class UpdateDialogClickListener implements android.content.DialogInterface.OnClickListener{

	private SdkActionListener adapter;
	private String url;

	UpdateDialogClickListener(SdkActionListener adapter,String url){
		this.adapter = adapter;
		this.url = url;
	}



	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Intent i = new Intent(adapter.adapter.activity, UpdateService.class);
			i.putExtra("mogo_title", "APK");
			i.putExtra("mogo_link", url);
			i.putExtra("isAXdXuXu", true);
			adapter.adapter.activity.startService(i);
			adapter.adapter.sendClickCount();
		} catch (Exception e) {
			L.e("adidasmege SDK","adidasmege not UpdateService");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			adapter.adapter.activity.startActivity(intent);
			adapter.adapter.sendClickCount();
		}
	}

}
