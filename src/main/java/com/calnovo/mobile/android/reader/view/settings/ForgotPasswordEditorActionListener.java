/*
 * Submits the forgot-password email when the keyboard's Send action fires, calling the same
 * submitEmail as the submit button.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ForgotPasswordEditorActionListener
    implements TextView.OnEditorActionListener {

  ForgotPasswordEditorActionListener (ForgotPasswordFragment f) {
    fragment = f;
  }

  private final ForgotPasswordFragment fragment;

  @Override
  public final boolean onEditorAction (TextView textView, int actionId, KeyEvent keyEvent) {
    // Only Send is consumed by returning true; other actions return false for default handling.
    if (actionId == EditorInfo.IME_ACTION_SEND) {
      fragment.submitEmail();
      return true;
    }
    return false;
  }
}
