/*
 * Starts sign-in on click by calling the fragment's attemptSignIn, the same path the keyboard's
 * Done action takes.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.view.View;

final class UnauthenticatedSubmitListener
    implements View.OnClickListener {

  UnauthenticatedSubmitListener (AccountSettingsUnauthenticatedFragment f) {
    fragment = f;
  }

  private final AccountSettingsUnauthenticatedFragment fragment;

  @Override
  public final void onClick (View v) {
    fragment.attemptSignIn();
  }
}
