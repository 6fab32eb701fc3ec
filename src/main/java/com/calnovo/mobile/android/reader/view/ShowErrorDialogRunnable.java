/*
 * When run, shows an error dialog titled with the client-error string, using the message resource
 * given at construction and a cancel listener; it is shown through showWhenActive on the given
 * activity.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class ShowErrorDialogRunnable implements Runnable {
    private final BaseActivity activity;
    private final int messageResId;

    ShowErrorDialogRunnable( BaseActivity activity, int messageResId ) {
        this.activity = activity;
        this.messageResId = messageResId;
    }

    @Override
    public final void run() {
        // A negative id means there is no error to report, so nothing is shown.
        if(messageResId >= 0) {
            (new DialogFactory(activity)).buildResourceListenerDialog(R.string.error_client, messageResId, new CancelClickListener(this)).showWhenActive(activity);
        }
    }
}
