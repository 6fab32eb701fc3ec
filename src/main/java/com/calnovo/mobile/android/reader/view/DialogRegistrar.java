/*
 * Callback contract that is handed each MessageDialog as it is registered.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;

public interface DialogRegistrar {
    void onDialogRegistered(MessageDialog messageDialog);
}
