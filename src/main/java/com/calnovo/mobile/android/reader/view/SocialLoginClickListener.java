package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;

final class SocialLoginClickListener implements View.OnClickListener {
	
	final WelcomeActivity activity;
	
	SocialLoginClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		String provider;
		// Only the social sign-up button maps to a provider. Any other view id passes a null provider to
		// connectSocialProvider.
		switch (view.getId()) {
			case R.id.signup_social:
				provider = "facebook";
				break;
			default:
				provider = null;
		}
		
		GigyaUser.connectSocialProvider(
				provider, activity.getGigyaService(), activity, WelcomeActivity.loginListener);
	}
}
