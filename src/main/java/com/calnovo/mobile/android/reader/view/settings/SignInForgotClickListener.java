/*
 * Opens the forgot-password screen in place of the sign-in fragment when its reset link is
 * clicked.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.support.v4.app.FragmentTransaction;
import android.view.View;


final class SignInForgotClickListener implements View.OnClickListener
{
    final SignInFragment fragment;

    SignInForgotClickListener(final SignInFragment signInFragment)
    {
        fragment = signInFragment;
    }

    @Override
    public final void onClick(final View v)
    {
        FragmentTransaction transaction =
            fragment.getFragmentManager().beginTransaction();

        ForgotPasswordFragment forgotPasswordFragment =
            new ForgotPasswordFragment();

        transaction.replace(fragment.getId(),
            forgotPasswordFragment);

        // The back-stack entry lets Back undo the replace and show the sign-in form again.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
