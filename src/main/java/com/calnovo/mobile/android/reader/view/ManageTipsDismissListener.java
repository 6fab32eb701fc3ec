/*
 * Clears the activity's mIsManageTipsDisplayed flag when the tips dialog is dismissed, so the
 * activity sees the tips as no longer showing.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

final class ManageTipsDismissListener implements DialogInterface.OnDismissListener {
	
	final BaseActivity activity;
	
	ManageTipsDismissListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialoginterface) {
		activity.mIsManageTipsDisplayed = false;
	}	
}
