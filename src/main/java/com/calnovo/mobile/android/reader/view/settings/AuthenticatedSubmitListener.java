/*
 * Sends the password change when the submit view is clicked, through the same submitPasswordChange
 * call the keyboard's Done action uses.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.view.View;

final class AuthenticatedSubmitListener
    implements View.OnClickListener {

  AuthenticatedSubmitListener (AccountSettingsAuthenticatedFragment f) {
    fragment = f;
  }

  private final AccountSettingsAuthenticatedFragment fragment;

  @Override
  public final void onClick (View v) {
    fragment.submitPasswordChange();
  }
}
