/*
 * Finishes the DuizhaoBiaoActivity it was built with on any click, whichever view was clicked.
 */
package com.eltevel.bigsamllchange.activity;

import android.view.View;

/**
 * finish DuizhaoBiaoActivity
 * 
 */
final class FinishClickListener implements View.OnClickListener {
	final DuizhaoBiaoActivity activity;

	FinishClickListener(DuizhaoBiaoActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View arg0) {
		activity.finish();
	}
}
