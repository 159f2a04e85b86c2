/*
 * Dialog button listener that cancels the dialog whichever button index it receives.
 */
package com.zalroro.mywork.adp.adapters;

import android.content.DialogInterface;

final class AlternateDialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
