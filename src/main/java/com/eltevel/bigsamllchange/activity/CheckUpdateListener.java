package com.eltevel.bigsamllchange.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.eltevel.bigsamllchange.util.ToastUtils;

final class CheckUpdateListener implements View.OnClickListener {
	final SetingActivity activity;
	
	CheckUpdateListener(SetingActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		try{
			Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());  
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Needed only when starting from a non-activity context; harmless here.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}catch (Exception e) {
			ToastUtils.showToast(activity, "当前是最新版本");
		}
	}

}
