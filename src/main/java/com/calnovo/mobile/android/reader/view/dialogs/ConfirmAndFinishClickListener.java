package com.calnovo.mobile.android.reader.view.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.navigation.Navigator;

/**
 * OnClickListener that on every click will:<br>
 * - dismiss the dialog<br>
 * - open the given issue<br>
 * - finish the activity associated to this dialog.
 */
public final class ConfirmAndFinishClickListener implements DialogInterface.OnClickListener {

    final DialogFactory owner;

    private final Activity activity;
    private final Entitlement item;

    /**
     * Constructor.
     *
     * @param outer    Outer class instance
     * @param activity Activity
     * @param entry    The issue to open
     */
    public ConfirmAndFinishClickListener(final DialogFactory outer, final Activity activity, final Entitlement entry) {
        owner = outer;
        this.activity = activity;
        item = entry;
    }

    /**
     * OnClickListener method
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Runs for every button. The issue is opened while the activity is still alive, since it
        // is the launching context, and only then is the activity finished.
        dialog.dismiss();
        Navigator.openIssue(activity, item);
        activity.finish();
    }
}
