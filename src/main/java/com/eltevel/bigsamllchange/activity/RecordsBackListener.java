/*
 * Finishes RecordsActivity when clicked, so the user goes back to the screen that started it.
 */
package com.eltevel.bigsamllchange.activity;

import android.view.View;

/**
 *	$明细返回功能
 */
final class RecordsBackListener implements View.OnClickListener{
	final RecordsActivity activity;
	
	RecordsBackListener(RecordsActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
