/*
 * Opens the legal screen on click by calling tryGoLegal on the fragment's activity, which must be
 * a BaseActivity for the cast to succeed.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.view.View;

import com.calnovo.mobile.android.reader.view.BaseActivity;

final class UnauthenticatedLegalListener
    implements View.OnClickListener {

  UnauthenticatedLegalListener (AccountSettingsUnauthenticatedFragment f) {
    fragment = f;
  }

  private final AccountSettingsUnauthenticatedFragment fragment;

  @Override
  public final void onClick (View v) {
    ((BaseActivity) fragment.activity).tryGoLegal();
  }
}
