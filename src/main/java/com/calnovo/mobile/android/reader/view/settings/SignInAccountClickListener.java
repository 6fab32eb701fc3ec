/*
 * Swaps the sign-in screen for the unauthenticated account settings screen when the sign-up link
 * is clicked.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.support.v4.app.FragmentTransaction;
import android.view.View;


final class SignInAccountClickListener implements View.OnClickListener
{
    final SignInFragment fragment;

    SignInAccountClickListener(final SignInFragment signInFragment)
    {
        fragment = signInFragment;
    }


    @Override
    public final void onClick(final View v)
    {
        FragmentTransaction transaction =
            fragment.getFragmentManager().beginTransaction();

        AccountSettingsUnauthenticatedFragment signInFragment =
            new AccountSettingsUnauthenticatedFragment();

        // Replaces the sign-in fragment in its own container; because no back-stack entry is
        // added, Back does not return to sign-in.
        transaction.replace(fragment.getId(), signInFragment);
        transaction.commit();
    }
}
