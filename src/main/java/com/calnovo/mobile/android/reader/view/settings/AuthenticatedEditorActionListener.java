/*
 * Lets the keyboard's Done action on the password-change form submit it, through the same
 * submitPasswordChange call the submit button uses.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class AuthenticatedEditorActionListener
    implements TextView.OnEditorActionListener {

  AuthenticatedEditorActionListener (AccountSettingsAuthenticatedFragment f) {
    fragment = f;
  }

  private final AccountSettingsAuthenticatedFragment fragment;

  @Override
  public final boolean onEditorAction (TextView textView, int actionId, KeyEvent keyEvent) {
    // Done is consumed by returning true; any other action returns false so the widget's default
    // handling still runs.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      fragment.submitPasswordChange();
      return true;
    }
    return false;
  }
}
