/*
 * Button listener that cancels the dialog and then opens the welcome screen as a new task from the
 * application context.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;

final class OpenLinkListener extends CancelClickListener {
    final DialogFactory factory;

    OpenLinkListener(DialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // cancel() also fires the dialog's OnCancelListener if one is set, so that listener runs
        // on this path too.
        dialog.cancel();
        Intent i = new Intent(ActivityIntents.welcomeIntent);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(i);
    }
}
