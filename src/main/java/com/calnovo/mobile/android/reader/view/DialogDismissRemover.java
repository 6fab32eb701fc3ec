package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;

/**
 * Listener to react when a dialog is dismissed. It removes the dialog from the
 * activity's list of shown dialogs.
 */
final class DialogDismissRemover implements DialogInterface.OnDismissListener {
	
	final BaseActivity activity;
	
	final MessageDialog dialog;
	
	DialogDismissRemover(BaseActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialoginterface) {
		// The shown-dialog list may be null, so the dialog is removed only when the list exists.
		if (activity.mShownDialogs != null) {
			activity.mShownDialogs.remove(dialog);
		}
	}
}
