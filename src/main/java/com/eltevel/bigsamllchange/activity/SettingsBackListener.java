/*
 * Finishes SetingActivity when clicked, which takes the settings screen off the back stack.
 */
package com.eltevel.bigsamllchange.activity;

import android.view.View;

/**
 *	$设置界面的返回按钮
 */
final class SettingsBackListener implements View.OnClickListener {
	final SetingActivity activity;
	SettingsBackListener(SetingActivity setingActivity) {
		this.activity=setingActivity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
