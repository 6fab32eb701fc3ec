/*
 * Consumes the Done keyboard action from the sign-in password field.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SignInEditorActionListener implements TextView.OnEditorActionListener
{
    final SignInFragment fragment;

    SignInEditorActionListener(final SignInFragment signInFragment)
    {
        fragment = signInFragment;
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event)
    {
        // Returning true for Done marks the action as consumed, so no default Done handling or
        // login runs; other actions return false and get default handling.
        if(actionId == EditorInfo.IME_ACTION_DONE)
        {
            return true;
        }

        return false;
    }
}
