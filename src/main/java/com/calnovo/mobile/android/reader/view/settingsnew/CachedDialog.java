package com.calnovo.mobile.android.reader.view.settingsnew;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Lazily builds one AlertDialog and keeps it in dialog. Subclasses read that field, which stays
 * null until getDialog first runs.
 */
public abstract class CachedDialog {


    protected AlertDialog dialog;


    public final AlertDialog getDialog(final Context context) {
        // reuse the same instance always, to preserve dialog state
        if (dialog == null) {
            dialog = createDialog(context);
        }
        return dialog;
    }


    // the dialog is only instanciated once
    protected abstract AlertDialog createDialog(final Context context);


}
