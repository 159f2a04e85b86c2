/*
 * Negative-button listener for the download confirmation dialog; it only cancels the dialog.
 */
package com.zalroro.mywork.adp.adapters;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
