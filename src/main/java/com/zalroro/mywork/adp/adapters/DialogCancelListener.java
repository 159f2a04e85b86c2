/*
 * Dialog button listener that cancels the dialog for any button it is attached to.
 */
package com.zalroro.mywork.adp.adapters;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
