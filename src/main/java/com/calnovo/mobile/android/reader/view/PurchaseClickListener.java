package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.session.AppConfig;
import com.calnovo.mobile.android.reader.session.SessionManager;

/**
 * Applies the selected value to the activity and configuration, and restarts the activity
 * when it was started with the web shop's action
 * 
 */
final class PurchaseClickListener implements DialogInterface.OnClickListener {

	final BaseListActivity activity;
	
	PurchaseClickListener(final BaseListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * screenTitle is filled by ItemSelectListener from the locale map; while it is null the click
	 * does nothing. The steps below update title, launch intent, cached locale and browse url
	 * before any restart.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		
		// Only with a selection
		if(this.activity.screenTitle != null) {
			
			// Set the title with this config
			this.activity.setScreenTitle(this.activity.screenTitle);
			
			// Get the configuration
			final AppConfig config = SessionManager.getInstance().getConfig();
			
			// Create a new intent
			this.activity.launchIntent = ActivityIntents.createShopIntent(this.activity.screenTitle);
			
			// Cache the locale
			App.cacheSharedPreference(DeviceInfo.localeKey, SessionManager.pendingUrl);
			
			// Rebuild the url
			config.browseUrl = this.activity.screenTitle;
			
			// Reset the shop state
			ShopActivity.setReloadRequired(false);
			
			// Remember action
			BaseListActivity.screenName = this.activity.getIntent().getAction();
			
			// Restart with the new intent
			if(BaseListActivity.screenName != null && BaseListActivity.screenName.equals(ActivityIntents.getShopActivityName())) {
				// The activity is replaced only when it was started with the web shop's action.
				// finish() comes after startActivity so the new instance takes over from this one.
				this.activity.startActivity(this.activity.launchIntent);
				this.activity.finish();
			}
		}
	}
	
}
