package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class ShowErrorDialogRunnable implements Runnable {
    private final BaseActivity activity;
    private final int errorIndex;

    ShowErrorDialogRunnable( BaseActivity baseactivity, int i ) {
        activity = baseactivity;
        errorIndex = i;
    }

    @Override
    public final void run() {
        // A negative index means there is no error to report, so nothing is shown.
        if(errorIndex >= 0) {
            (new DialogFactory(activity)).buildResourceListenerDialog(R.string.error_client, errorIndex, new CancelClickListener(this)).showWhenActive(activity);
        }
    }
}
