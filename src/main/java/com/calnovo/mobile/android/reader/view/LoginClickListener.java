/*
 * Routes taps on the login screen's buttons. One opens the register screen and finishes the login
 * activity, one asks the activity to open the forgot-password flow, and one calls login; other ids
 * are ignored.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;

final class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLoginLogin /* 2131230937 */:
                // The login intent's redirect_after_auth extra, which defaults to true, is handed
                // on to the register intent.
                Intent intent = ActivityIntents.createRegisterIntent(this.activity.getIntent().getBooleanExtra("redirect_after_auth", true));
                this.activity.startActivity(intent);
                this.activity.finish();
                return;
            case R.id.btnLoginForgotPassword /* 2131230938 */:
                this.activity.tryGoForgotPassword();
                return;
            case R.id.btnLoginSkip /* 2131230939 */:
                this.activity.login();
                return;
            default:
                return;
        }
    }
}
