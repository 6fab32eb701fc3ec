/*
 * Runnable that opens the activity's managed dialog with id 0, the dialog that DismissDialogTask
 * closes.
 */
package com.calnovo.mobile.android.reader.view;

/**
 * Displays the dialog
 */
final class ShowDialogTask implements Runnable {
	
	final BaseActivity activity;
	
	ShowDialogTask (BaseActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void run() {
        this.activity.showDialog(0);
    }
}
