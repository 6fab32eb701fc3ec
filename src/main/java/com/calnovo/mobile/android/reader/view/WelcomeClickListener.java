/*
 * Routes the welcome screen's two buttons: login_auth starts sign-in and login_subscribe starts
 * sign-up, while clicks from any other view do nothing.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.R;

final class WelcomeClickListener implements View.OnClickListener {
	
	final WelcomeActivity activity;
	
	WelcomeClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_auth:
			activity.startSignIn();
			break;
			
			case R.id.login_subscribe:
				activity.startSignUp();
				break;
		}
	}
}
