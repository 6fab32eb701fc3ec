/*
 * Dialog button listener that dismisses the dialog and then finishes the FAQ activity, so the
 * button closes the whole screen.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

final class FaqExitDialogListener implements DialogInterface.OnClickListener {
	FaqExitDialogListener(FAQActivity activity) {
		this.activity = activity;
	}
	
	final FAQActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		activity.finish();
	}
}
