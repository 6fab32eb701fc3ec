/*
 * On login, sets up the share action on the activity's share menu item and rebinds the profile.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.gigya.callback.LoginCallback;

final class ExcerptGigyaLoginCallback implements LoginCallback {
    final ExcerptBrowseActivity activity;

    ExcerptGigyaLoginCallback(ExcerptBrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onLogin(GigyaUser user, String providerName) {
        // Only users with the "facebook" provider get the share action. The check reads the user's
        // providers rather than providerName, and any other login is ignored.
        if (user.hasProvider("facebook")) {
            this.activity.setupFacebookAction(this.activity.shareMenuItem);
            this.activity.profileDropdown.bindProfile();
        }
    }
}
