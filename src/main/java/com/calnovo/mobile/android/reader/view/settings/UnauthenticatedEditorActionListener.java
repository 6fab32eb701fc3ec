/*
 * Starts sign-in when the keyboard's Done action fires on the signed-out account form, using the
 * same attemptSignIn as the submit button.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class UnauthenticatedEditorActionListener
    implements TextView.OnEditorActionListener {

  UnauthenticatedEditorActionListener (AccountSettingsUnauthenticatedFragment f) {
    fragment = f;
  }

  private final AccountSettingsUnauthenticatedFragment fragment;

  @Override
  public final boolean onEditorAction (TextView textView, int actionId, KeyEvent keyEvent) {
    // Done is consumed by returning true; other actions return false for default handling.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      fragment.attemptSignIn();
      return true;
    }
    return false;
  }
}
