/*
 * Handles a click on the settings screen by starting LoadViewActivity with two extras: a fixed
 * title and the URL of a page bundled in the app's assets.
 */
package com.eltevel.bigsamllchange.activity;

import android.content.Intent;
import android.view.View;

final class AboutClickListener implements View.OnClickListener {
	final SetingActivity activity;

	AboutClickListener(SetingActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		Intent myintent=new Intent(activity,LoadViewActivity.class);
		myintent.putExtra("title", "关于软件");
		myintent.putExtra("url", "file:///android_asset/aboutus.html");
		activity.startActivity(myintent);
	}
}
