/*
 * Contract for a host that reports whether it is paused and accepts MessageDialog registrations.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;

public interface PausableDialogHost {
    boolean isPaused();

    void registerDialog(MessageDialog messageDialog);
}
