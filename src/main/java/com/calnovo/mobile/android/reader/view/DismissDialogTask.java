/*
 * Closes the managed dialog that ShowDialogTask opens; both use id 0, so either can be posted to
 * the UI thread.
 */
package com.calnovo.mobile.android.reader.view;

/**
 * Dismisses the dialog with id 0.
 */
final class DismissDialogTask implements Runnable {
	
	final BaseActivity activity;
				
	DismissDialogTask (BaseActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void run() {
        activity.dismissDialog(0);
    }
}
