/*
 * Gives one shared, stateless dialog click handler that cancels whichever dialog it is attached
 * to, whatever button was pressed.
 */
package com.dordebex.videodownloader.videobrowse.activity;

import android.content.DialogInterface;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public static final CancelDialogClickListener INSTANCE = new CancelDialogClickListener();

    private CancelDialogClickListener() {
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
