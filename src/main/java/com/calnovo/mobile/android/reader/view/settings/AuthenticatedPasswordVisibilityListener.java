/*
 * Shows or masks all three password fields of AccountSettingsAuthenticatedFragment together when
 * the button is toggled, by rewriting each field's input type.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.text.InputType;
import android.widget.CompoundButton;

final class AuthenticatedPasswordVisibilityListener
    implements CompoundButton.OnCheckedChangeListener {

  AuthenticatedPasswordVisibilityListener (AccountSettingsAuthenticatedFragment f) {
    fragment = f;
  }

  private final AccountSettingsAuthenticatedFragment fragment;

  @Override
  public final void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
    // The base type is read from the current-password field only, with bit 0x10 cleared, and the
    // chosen variation is OR'd onto it; all three fields therefore end up with the same type, and
    // all three must already exist.
    final int typefaces = fragment.currentPasswordField.getInputType() & ~0x10;
    if (isChecked) {
      fragment.currentPasswordField.setInputType(typefaces | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      fragment.newPasswordField.setInputType(typefaces | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      fragment.retypePasswordField.setInputType(typefaces | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    } else {
      fragment.currentPasswordField.setInputType(typefaces | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      fragment.newPasswordField.setInputType(typefaces | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      fragment.retypePasswordField.setInputType(typefaces | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
  }
}
