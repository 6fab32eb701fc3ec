/*
 * Runnable that shows a titled error dialog with the unsupported-app-version message; its button
 * resets the API session through ErrorDialogClickListener.
 */
package com.calnovo.mobile.android.reader.api;

import android.app.Activity;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.PausableDialogHost;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * Shows the error dialog for an app version that is not supported.
 */
/* package */ final class VersionNotSupportedRunnable implements Runnable
{
	final DialogFactory dialogs;
	final Activity activity;

	VersionNotSupportedRunnable(DialogFactory dialogs, Activity activity)
	{
		this.dialogs = dialogs;
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// The activity must implement PausableDialogHost or the cast throws ClassCastException;
		// the message id comes from the APP_VERSION_NOT_SUPPORTED entry of ApiErrorException's
		// table.
		dialogs.buildResourceListenerDialog(R.string.dialog_title_error, ApiErrorException.getResourceId("APP_VERSION_NOT_SUPPORTED"), new ErrorDialogClickListener()).show((PausableDialogHost) activity);
	}
}
