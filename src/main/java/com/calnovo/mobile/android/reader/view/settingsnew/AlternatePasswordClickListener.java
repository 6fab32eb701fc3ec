/*
 * Forwards clicks on the alternate-password dialog's positive button to
 * AlternatePasswordDialog.submit, which AlternatePasswordShowListener wires onto that button once
 * the dialog is shown.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.view.View;

final class AlternatePasswordClickListener implements View.OnClickListener {
	final AlternatePasswordDialog dialog;

	AlternatePasswordClickListener(
			AlternatePasswordDialog alternatepassworddialog) {
		super();
		dialog = alternatepassworddialog;
	}

    public final void onClick(View v) {
        dialog.submit();
    }

}
