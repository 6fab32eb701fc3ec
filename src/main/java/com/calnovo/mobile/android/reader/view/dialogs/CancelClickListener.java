/*
 * Dialog button handler that only cancels the dialog; other listeners here extend it and override
 * onClick.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
