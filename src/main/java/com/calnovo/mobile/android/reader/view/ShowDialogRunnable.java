/*
 * Wraps showing a resource dialog in a Runnable. The dialog is built only when the Runnable runs,
 * from the title and message resource ids, and is shown through showWhenActive on the given
 * activity.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class ShowDialogRunnable implements Runnable {
    final BaseActivity activity;
    final int titleResId;
    final int messageResId;

    ShowDialogRunnable(BaseActivity baseActivity, int titleResId, int messageResId) {
        this.activity = baseActivity;
        this.titleResId = titleResId;
        this.messageResId = messageResId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        new DialogFactory(this.activity).buildResourceDialog(this.titleResId, this.messageResId).showWhenActive(this.activity);
    }
}
