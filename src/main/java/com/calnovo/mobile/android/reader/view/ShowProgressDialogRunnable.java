/*
 * Running it builds DialogFactory's unknown-error dialog for the given activity and shows it
 * through showWhenActive; the dialog is created at run time, not at construction.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class ShowProgressDialogRunnable implements Runnable {
    final BaseActivity activity;

    ShowProgressDialogRunnable(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        new DialogFactory(this.activity).buildUnknownErrorDialog().showWhenActive(this.activity);
    }
}
