/*
 * Submits the forgot-password email on click by calling the fragment's submitEmail, the same path
 * the keyboard's Send action takes.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.view.View;

final class ForgotPasswordSubmitListener
    implements View.OnClickListener {

  ForgotPasswordSubmitListener (ForgotPasswordFragment f) {
    fragment = f;
  }

  private final ForgotPasswordFragment fragment;

  @Override
  public final void onClick (View v) {
    fragment.submitEmail();
  }
}
