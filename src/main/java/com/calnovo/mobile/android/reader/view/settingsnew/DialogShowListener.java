/*
 * Calls AboutDialog.showLinks whenever the About dialog is shown, after its views exist.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.content.DialogInterface;

final class DialogShowListener implements DialogInterface.OnShowListener {
	final AboutDialog dialog;

	DialogShowListener(AboutDialog aboutdialog) {
		super();
		dialog = aboutdialog;
	}

    public final void onShow(DialogInterface dialog) {
        this.dialog.showLinks();
    }

}
