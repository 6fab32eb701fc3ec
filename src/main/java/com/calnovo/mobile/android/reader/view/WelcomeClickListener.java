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
		// Only the login and setup-account buttons act, and other view ids are ignored.
		switch (view.getId()) {
		case R.id.welcome_login:
			activity.startLogin();
			break;
			
			case R.id.welcome_setup_account:
				activity.startCreateAccount();
				break;
		}
	}
}
