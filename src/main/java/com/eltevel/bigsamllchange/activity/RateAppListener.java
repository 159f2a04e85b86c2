package com.eltevel.bigsamllchange.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.eltevel.bigsamllchange.util.ToastUtils;

final class RateAppListener implements View.OnClickListener {
	final SetingActivity activity;
	
	RateAppListener(SetingActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		try{
			// Same store-page intent as the update check; only the fallback toast text differs.
			Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}catch(Exception e){
			ToastUtils.showToast(activity, "爱我，就去应用商店给我评分吧");
		}
	}
}
