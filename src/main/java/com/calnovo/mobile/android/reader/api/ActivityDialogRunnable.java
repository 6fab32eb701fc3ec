package com.calnovo.mobile.android.reader.api;

import android.app.Activity;
import android.content.Context;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.BaseActivity;
import com.calnovo.mobile.android.reader.view.BaseListActivity;
import com.calnovo.mobile.android.reader.view.PausableDialogHost;
import com.calnovo.mobile.android.reader.view.SplashScreenActivity;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * Shows an error dialog on the activity and dismisses
 * the activity's progress dialog.
 */
/* package */ final class ActivityDialogRunnable implements Runnable
{
	final DialogFactory dialogs;
	final Activity activity;
	final Context context;
	final int dialogId;

	/**
	 * activity is cast to PausableDialogHost without a check whenever the service name is
	 * resolved.
	 */
	ActivityDialogRunnable(DialogFactory dialogs, int dialogId, Activity activity, Context context)
	{
		this.dialogs = dialogs;
		this.dialogId = dialogId;
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void run()
	{
		// Prepare the dialog if possible.
		if (App.isServiceNameResolved())
		{
			// Show an error dialog whose button resets the session.
			dialogs.buildResourceListenerDialog(R.string.dialog_title_error, dialogId, new ErrorDialogClickListener()).show((PausableDialogHost) activity);
		}
		else
		{
			// Otherwise an error dialog is shown only when context is a PausableDialogHost. The
			// progress dialog below is dismissed either way.
			if (context instanceof PausableDialogHost)
			{
				// Make the dialog cancelable if we are on the splash screen.
				if (activity instanceof SplashScreenActivity)
				{
					dialogs.buildCancelableErrorDialog(dialogId).show((PausableDialogHost) activity);

					// Only on the splash screen does an auth failure log the user out, and this
					// happens after the dialog is shown.
					if (dialogId == R.string.auth_failure)
					{
						SessionManager.getInstance().logout();
					}
				}
				else
				{
					// Plain message dialog, with no session-reset listener.
					dialogs.buildResourceMessageDialog(dialogId).show((PausableDialogHost) activity);
				}
			}
		}

		// Cancel the activity progress dialog.
		if (activity instanceof BaseActivity)
		{
			((BaseActivity) activity).dismissActivityProgressDialog();
		}
		else if (activity instanceof BaseListActivity)
		{
			((BaseListActivity) activity).dismissLoadingDialog();
		}
		else
		{
			// Any other activity: remove its dialog 0.
			activity.removeDialog(0);
		}
	}
}
