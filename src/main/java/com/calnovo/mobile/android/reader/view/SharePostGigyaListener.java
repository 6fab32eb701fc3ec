package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.gigya.callback.LoginCallback;

/**
 * Login callback for the share post screen; it takes no action.
 */
final class SharePostGigyaListener implements LoginCallback {

    // parent activity
    final SharePostSmartphoneActivity activity;

    
    public SharePostGigyaListener(
    		final SharePostSmartphoneActivity activity) {
    	this.activity = activity;
    }
    
    
    /**
     * Login events on this screen change neither the post nor the view.
     */
    @Override
    public final void onLogin(
    		final GigyaUser user, final String providerId) {
    }

}
