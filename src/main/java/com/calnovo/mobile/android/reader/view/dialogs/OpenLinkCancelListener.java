/*
 * Runs when the dialog is cancelled (by back, an outside touch or cancel()) and starts the welcome
 * screen from the application context.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;

final class OpenLinkCancelListener implements DialogInterface.OnCancelListener {
    final DialogFactory factory;

    OpenLinkCancelListener(DialogFactory factory) {
        this.factory = factory;
    }

    /**
     * Called if the user cancels the dialog.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        // The flag goes on a copy, so the shared intent is unchanged; NEW_TASK is needed because
        // the start comes from a non-Activity context.
        Intent i = new Intent(ActivityIntents.welcomeIntent);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(i);
    }
}
