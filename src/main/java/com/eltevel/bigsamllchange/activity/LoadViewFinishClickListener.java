/*
 * Finishes the LoadViewActivity it was built with on any click, whichever view was clicked.
 */
package com.eltevel.bigsamllchange.activity;

import android.view.View;

final class LoadViewFinishClickListener implements View.OnClickListener {
	final LoadViewActivity activity;

	LoadViewFinishClickListener(LoadViewActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View arg0) {
		activity.finish();
	}
}
