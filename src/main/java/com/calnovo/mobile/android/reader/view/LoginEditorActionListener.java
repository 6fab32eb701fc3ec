/*
 * Lets the keyboard's editor action submit the login form.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.KeyEvent;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only action id 6 triggers login and is reported as handled; any other id returns false
        // so the text view applies its default behavior.
        if (actionId != 6) {
            return false;
        }
        this.activity.login();
        return true;
    }
}
