/*
 * Submits the change-password dialog when the Done action fires in the confirm-password field.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ChangePasswordEditorListener implements TextView.OnEditorActionListener {
	final ChangePasswordDialog dialog;

	ChangePasswordEditorListener(ChangePasswordDialog changepassworddialog) {
		super();
		dialog = changepassworddialog;
	}

    public final boolean onEditorAction(TextView view, int action, KeyEvent event) {
        boolean handled = false;
        // Other editor actions return false so the field's default behaviour still runs.
        if(action == EditorInfo.IME_ACTION_DONE) {
            dialog.submit();
            handled = true;
        }
        return handled;
    }

}
