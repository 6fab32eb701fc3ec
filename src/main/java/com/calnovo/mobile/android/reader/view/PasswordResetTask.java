/*
 * Sends a password reset request for the email in the first parameter off the main thread. Back on
 * the main thread, it either shows a generic error dialog or opens the login screen.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.AsyncTask;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.ErrorInfo;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class PasswordResetTask extends AsyncTask<String, Integer, ErrorInfo> {
	
	public PasswordResetTask(ForgotPasswordActivity activity) {
		this.activity = activity;
	}
	
	final ForgotPasswordActivity activity;

	@Override
	protected final ErrorInfo doInBackground(String... params) {
		return requestPasswordReset(params);
	}

	@Override
	protected final void onPostExecute(ErrorInfo errors) {
		// Only code 1 counts as success; a null result, which an API exception produces, also
		// shows the error.
		if (errors == null || errors.getCode() != 1) {
			// Show generic error
			new DialogFactory(activity).buildResourceMessageDialog(R.string.error_oops).show(activity);
		} else {	
			activity.startActivity(ActivityIntents.createLoginIntentWithOptions(true, true));
		}
	}
	
	private static ErrorInfo requestPasswordReset(String... params) {
		// execute must be given at least one argument, or this index throws.
		final String mailAddress = params[0];
		ErrorInfo result = null;
	
		try {
			 result = ApiClient.resetPassword(mailAddress);
		} catch (ApiErrorException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
