/*
 * Stops tracking a message dialog once it is dismissed by removing it from the dialogs collection
 * of its activity.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

	final BaseListActivity activity;
	final MessageDialog dialog;
	
	DialogDismissListener(final BaseListActivity activity, final MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onDismiss(final DialogInterface dialog) {
		// The stored MessageDialog is removed, not the DialogInterface argument, which shares its
		// name.
		this.activity.dialogs.remove(this.dialog);
	}

}
