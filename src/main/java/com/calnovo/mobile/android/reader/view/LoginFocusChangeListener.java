/*
 * Swaps the background of the username and password rows on LoginActivity as their fields gain or
 * lose focus. A focused field's row gets the activity's invalidIcon drawable, and a field that
 * loses focus gets validIcon.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.R;

final class LoginFocusChangeListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    LoginFocusChangeListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.txtLoginUsername /* 2131230847 */:
                // If a row view is null, focus changes leave its background alone.
                if (this.activity.emailRow != null) {
                    if (hasFocus) {
                        this.activity.emailRow.setBackgroundDrawable(this.activity.invalidIcon);
                        return;
                    } else {
                        this.activity.emailRow.setBackgroundDrawable(this.activity.validIcon);
                        return;
                    }
                }
                return;
            // The default case sits between the two field cases, but case order does not change
            // the result: ids other than the two fields do nothing.
            default:
                return;
            case R.id.txtLoginPassword /* 2131230936 */:
                if (this.activity.passwordRow != null) {
                    if (hasFocus) {
                        this.activity.passwordRow.setBackgroundDrawable(this.activity.invalidIcon);
                        return;
                    } else {
                        this.activity.passwordRow.setBackgroundDrawable(this.activity.validIcon);
                        return;
                    }
                }
                return;
        }
    }
}
