/*
 * Requests a password-reset email off the UI thread and reports the outcome in a dialog on the
 * fragment's activity. doInBackground passes the first parameter to ApiClient.sendPasswordReset,
 * and onPostExecute picks the sent or the failed message from the returned ErrorInfo.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.os.AsyncTask;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.ErrorInfo;
import com.calnovo.mobile.android.reader.view.BaseActivity;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class ForgotPasswordTask
    extends AsyncTask<String, Void, ErrorInfo> {

  public ForgotPasswordTask (ForgotPasswordFragment f) {
    fragment = f;
  }

  private final ForgotPasswordFragment fragment;

  @Override
  protected final ErrorInfo doInBackground (String... params) {
    return requestReset(params[0]);
  }

  @Override
  protected final void onPostExecute (ErrorInfo result) {
    // Skips the dialog when the fragment is no longer attached, since there is no activity to show
    // it on.
    if (fragment.getActivity() == null) {
      return;
    }
    // Only a non-null result with code 1 counts as sent; a null from a caught ApiErrorException,
    // or any other code, shows the failure message.
    if (result != null && result.getCode() == 1) {
      new DialogFactory(fragment.getActivity())
          .buildResourceMessageDialog(R.string.settings_reset_sent)
          .show((BaseActivity) fragment.getActivity());
    } else {
      new DialogFactory(fragment.getActivity())
          .buildResourceMessageDialog(R.string.settings_reset_failed)
          .show((BaseActivity) fragment.getActivity());
    }
  }

  private static ErrorInfo requestReset (final String email) {
    ErrorInfo result = null;
    try {
      result = ApiClient.sendPasswordReset(email);
    } catch (final ApiErrorException exception) {
      exception.printStackTrace();
    }
    return result;
  }
}
