/*
 * Builds the reset-login confirmation: OK runs ConfirmClickListener, which logs the session out,
 * while Cancel has no listener and just closes the dialog. The listener is created once in the
 * constructor, and CachedDialog keeps the built dialog for reuse.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.R;

public final class ConfirmDialog
extends CachedDialog {


    DialogInterface.OnClickListener confirmListener;


    public ConfirmDialog() {
        confirmListener = new ConfirmClickListener(this);
    }


    @Override
    protected final AlertDialog createDialog(final Context context) {
    	/*
		 * Confirm dialog
		 */
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.settings_resetlogin);
        builder.setMessage(R.string.settings_resetlogin_text);
        builder.setPositiveButton(android.R.string.ok, confirmListener);
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }


}
