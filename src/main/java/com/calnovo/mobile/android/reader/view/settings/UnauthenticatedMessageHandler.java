/*
 * Reacts to messages posted back to AccountSettingsUnauthenticatedFragment, choosing by msg.what
 * between a success path and several dialogs built from the fragment's alertDialog factory. After
 * any branch it dismisses the activity's progress dialog, unless the activity is paused.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.content.Context;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.session.AccountMessageHandler;
import com.calnovo.mobile.android.reader.session.AuthBroadcasts;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.BaseActivity;
import com.calnovo.mobile.android.reader.view.PausableDialogHost;

/**
 * Handles sign-up results. Codes not listed fall through to AccountMessageHandler, which acts on
 * none of them.
 */
final class UnauthenticatedMessageHandler
    extends AccountMessageHandler {

  private final AccountSettingsUnauthenticatedFragment fragment;

  UnauthenticatedMessageHandler (AccountSettingsUnauthenticatedFragment f) {
    fragment = f;
  }

  @Override
  @SuppressWarnings("static-access")
  public final void handleMessage (Message msg) {
    // Do nothing if we're not attached to any Activity.
    if (!fragment.isAdded()) return;

    switch (msg.what) {

      case 3:
        // Hide keyboard.
        final InputMethodManager inputMethodManager1 = (InputMethodManager) fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Case 3 hides the keyboard using the retype-password field's window token, confirms with
        // a long toast, sends the auth broadcast, and starts an async config load only when
        // SessionManager reports that one is needed.
        inputMethodManager1.hideSoftInputFromWindow(fragment.retypePasswordField.getWindowToken(), 0);
        Toast.makeText(fragment.activity.getApplicationContext(), fragment.getString(R.string.settings_account_created), Toast.LENGTH_LONG).show();
        // Broadcast the successful sign-in.
        AuthBroadcasts.sendAuthBroadcast();
        // Load the config file if needed.
        if (SessionManager.getInstance().needsConfigLoad(false))
          SessionManager.getInstance().loadConfigAsync();
        break;

      case 4:
        // Cases 4, 10 and 7 each show one dialog on the activity, which must be a
        // PausableDialogHost.
        fragment.alertDialog
            .buildResourceMessageDialog(R.string.account_sign_in_failed)
            .show((PausableDialogHost) fragment.activity);
        break;

      case 10:
        fragment.alertDialog
            .buildResourceMessageDialog(R.string.error_service_generic)
            .show((PausableDialogHost) fragment.activity);
        break;

      case 7:
        fragment.alertDialog
            .buildInfoDialog()
            .show((PausableDialogHost) fragment.activity);
        break;

      default:
        // Unlisted codes go to AccountMessageHandler before the dismissal step below.
        super.handleMessage(msg);
    }

    // Hide progress dialog and unlock UI.
    try {
      // A paused activity keeps its progress dialog; an IllegalArgumentException from the
      // dismissal is caught, so the handler still returns normally.
      if (!((BaseActivity) fragment.activity).isPaused())
        ((BaseActivity) fragment.activity).dismissActivityProgressDialog();
    } catch (IllegalArgumentException e) {
      getClass().getSimpleName();
    }
  }
}
