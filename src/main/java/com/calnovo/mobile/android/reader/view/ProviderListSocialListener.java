package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.gigya.callback.LoginCallback;

/**
 * Listener for connections to Gigya.
 */
final class ProviderListSocialListener implements LoginCallback {

    // owner activity
    final ProviderListSmartphoneActivity activity;
    
    
    /**
     * Constructs the object.
     * @param activity owner activity
     */
    ProviderListSocialListener(final ProviderListSmartphoneActivity activity) {
        this.activity = activity;
    }
    
    
    /**
     * Adds the provider to postData and checks the first row whose providerId equals it. When no
     * row matches, only postData changes.
     */
    @Override
    public final void onLogin(
    		final GigyaUser user, final String loginProviderId) {
    	// Select the newly connected provider in the list
    	activity.postData.getSelectedProviders().add(loginProviderId);
    	for (int i = 0; i < activity.providers.size(); i++) {
    		// providers holds ProviderListItem entries, hence the cast.
    		if (((ProviderListItem) activity.providers.get(i)).providerId.equals(loginProviderId)) {
    			activity.providerList.setItemChecked(i, true);
    			// rebinds the rows, whose checkboxes show postData
    			activity.providerList.invalidateViews();
    			break;
    		}
    	}
    	
    }
    
}
