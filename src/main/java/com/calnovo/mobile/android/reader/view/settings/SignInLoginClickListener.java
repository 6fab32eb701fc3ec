/*
 * Starts a login with the typed email and password plus the stored user returned by load, then
 * hides the soft keyboard.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.session.HomeMessageHandler;
import com.calnovo.mobile.android.reader.util.AccountRegistrar;

final class SignInLoginClickListener implements View.OnClickListener
{
    final SignInFragment fragment;

    SignInLoginClickListener(final SignInFragment signInFragment)
    {
        fragment = signInFragment;
    }

    @Override
    public final void onClick(final View v)
    {
        String email = fragment.emailField.getText().toString();
        String password = fragment.passwordField.getText().toString();
        GigyaUser gigyaUser = GigyaUser.load();

        // Nothing here waits for the result; the call is handed a new HomeMessageHandler, and the
        // fragment's SignInLoginReceiver acts on auth broadcasts while the fragment is resumed.
        AccountRegistrar.loginAccount(email, password, gigyaUser, new HomeMessageHandler());

        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);

        // The email field's token identifies the same activity window that the password field sits
        // in.
        imm.hideSoftInputFromWindow(fragment.emailField.getWindowToken(), 0);
    }
}
