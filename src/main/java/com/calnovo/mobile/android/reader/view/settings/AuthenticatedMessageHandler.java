/*
 * Reacts to messages posted back to the password-change screen of
 * AccountSettingsAuthenticatedFragment, choosing a toast or a dialog by msg.what and passing codes
 * it does not match to ErrorMessageHandler. Whatever the branch, it then dismisses the activity's
 * progress dialog, so every message that arrives while the fragment is added ends the wait state.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.os.Message;
import android.widget.Toast;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.model.BasicServiceResponse;
import com.calnovo.mobile.android.reader.session.ErrorMessageHandler;
import com.calnovo.mobile.android.reader.view.BaseActivity;
import com.calnovo.mobile.android.reader.view.PausableDialogHost;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class AuthenticatedMessageHandler
    extends ErrorMessageHandler {

  private final AccountSettingsAuthenticatedFragment fragment;

  AuthenticatedMessageHandler (AccountSettingsAuthenticatedFragment f) {
    fragment = f;
  }

  @Override
  public final void handleMessage (Message msg) {
    // Do nothing if we're not attached to any Activity.
    if (!fragment.isAdded()) return;

    switch (msg.what) {

      case 5:
        // Case 5 confirms with a long toast and empties the three password fields, each one only
        // if it exists.
        Toast.makeText(fragment.activity.getApplicationContext(), R.string.settings_password_changed, Toast.LENGTH_LONG).show();
        // Clear input fields.
        if (fragment.currentPasswordField != null) fragment.currentPasswordField.setText(null);
        if (fragment.newPasswordField != null) fragment.newPasswordField.setText(null);
        if (fragment.retypePasswordField != null) fragment.retypePasswordField.setText(null);
        break;

      case 6:
        // Case 6 expects msg.obj to be a BasicServiceResponse; an error code of AUTH_FAILURE shows
        // the wrong-password message and moves focus back to the current-password field, while any
        // other code gets the service-error dialog built from the response.
        BasicServiceResponse error2 = (BasicServiceResponse) msg.obj;
        if (error2.getErrorCode().equals("AUTH_FAILURE")) {
          new DialogFactory(fragment.activity)
              .buildResourceMessageDialog(R.string.settings_password_wrong)
              .show((PausableDialogHost) fragment.activity);
          fragment.currentPasswordField.requestFocus();
        } else {
          new DialogFactory(fragment.activity)
              .buildServiceErrorDialog(error2)
              .show((PausableDialogHost) fragment.activity);
        }
        break;

      case 7:
        new DialogFactory(fragment.activity)
            .buildInfoDialog()
            .show((PausableDialogHost) fragment.activity);
        break;

      case 10:
        new DialogFactory(fragment.activity)
            .buildResourceMessageDialog(R.string.error_service_generic)
            .show((PausableDialogHost) fragment.activity);
        break;

      // Codes not matched here go to ErrorMessageHandler, and the progress dialog below is still
      // dismissed afterwards.
      default:
        super.handleMessage(msg);
    }

    // Hide progress dialog and unlock UI.
    try {
      ((BaseActivity) fragment.activity).dismissActivityProgressDialog();
    } catch (IllegalArgumentException e) {
      getClass().getSimpleName();
    }
  }
}
