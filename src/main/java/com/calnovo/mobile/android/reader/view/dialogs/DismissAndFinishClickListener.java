package com.calnovo.mobile.android.reader.view.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * OnClickListener that on every click will:<br>
 * - dismiss the dialog<br>
 * - finish the activity associated to this dialog.
 */
public final class DismissAndFinishClickListener implements DialogInterface.OnClickListener {

    final DialogFactory owner;

    private final Activity activity;

    /**
     * Constructor.
     *
     * @param outer    Outer class instance
     * @param activity Activity
     */
    public DismissAndFinishClickListener(final DialogFactory outer, final Activity activity) {
        owner = outer;
        this.activity = activity;
    }

    /**
     * OnClickListener method
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Runs for every button. The dialog is dismissed before its activity finishes, so it is
        // not left showing on an activity being torn down.
        dialog.dismiss();
        activity.finish();
    }
}
