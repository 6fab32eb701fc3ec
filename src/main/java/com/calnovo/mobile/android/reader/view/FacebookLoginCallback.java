/*
 * Login callback for the category screen: only when the logged-in user has a facebook provider
 * does it show the activity's facebook menu action and rebind the profile dropdown.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.gigya.callback.LoginCallback;

final class FacebookLoginCallback implements LoginCallback {
	public FacebookLoginCallback(ExploreCategoryActivity activity) {
		this.activity = activity;
	}

	final ExploreCategoryActivity activity;
	
	@Override
	public final void onLogin(GigyaUser user, String socialNetwork) {
		if (user.hasProvider("facebook")) {
			activity.showFacebookAction(activity.facebookMenuItem);
			activity.profileDropdown.bindProfile();
		}
	}
}
