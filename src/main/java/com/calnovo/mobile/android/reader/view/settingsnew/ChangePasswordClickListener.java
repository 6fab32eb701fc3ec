/*
 * Forwards clicks on the change-password dialog's positive button to ChangePasswordDialog.submit;
 * ChangePasswordShowListener installs it after the dialog shows.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.view.View;

final class ChangePasswordClickListener implements View.OnClickListener {
	final ChangePasswordDialog dialog;

	ChangePasswordClickListener(ChangePasswordDialog changepassworddialog) {
		super();
		dialog = changepassworddialog;
	}

    public final void onClick(View v) {
        dialog.submit();
    }

}
