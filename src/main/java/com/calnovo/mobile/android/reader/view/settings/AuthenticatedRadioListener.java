/*
 * Keeps the three home-screen options of AccountSettingsAuthenticatedFragment mutually exclusive
 * and saves the choice to SettingsPrefs as index 0, 1 or 2.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.view.View;

import com.calnovo.mobile.android.reader.R;

final class AuthenticatedRadioListener
    implements View.OnClickListener {

  AuthenticatedRadioListener (AccountSettingsAuthenticatedFragment f) {
    fragment = f;
  }

  private final AccountSettingsAuthenticatedFragment fragment;

  @Override
  public final void onClick (View v) {
    // Unselect all radios, then reselect the one they clicked.
    fragment.optionOneButton.setChecked(false);
    fragment.optionTwoButton.setChecked(false);
    fragment.optionThreeButton.setChecked(false);
    // Row ids map to indexes in order: the option one row stores 0, option two stores 1 and option
    // three stores 2. A view with any other id leaves all three unchecked and the saved preference
    // unchanged.
    switch (v.getId()) {
      case R.id.account_settings_auth_home_option_one_row:
        fragment.optionOneButton.setChecked(true);
        SettingsPrefs.setHomeScreen(0);
        break;

      case R.id.account_settings_auth_home_option_two_row:
        fragment.optionTwoButton.setChecked(true);
        SettingsPrefs.setHomeScreen(1);
        break;

      case R.id.account_settings_auth_home_option_three_row:
        fragment.optionThreeButton.setChecked(true);
        SettingsPrefs.setHomeScreen(2);
        break;
    }
  }
}
