package com.calnovo.mobile.android.reader.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.analytics.TrackingEvent;

/**
 * Completes the registration screen when its broadcast arrives.
 */
final class RegisterReceiver extends BroadcastReceiver {

	// parent activity
	final RegisterActivity activity;
	
	
	/**
	 * Constructs the object.
	 * @param activity parent activity
	 */
	RegisterReceiver(final RegisterActivity activity) {
		this.activity = activity;
	}
	
	
	/**
     * Redirects if requested, logs the offer choices and finishes the screen.
     */
    @Override
    public final void onReceive(
    		final Context context, final Intent intent) {
    	
    	// Redirect after authentication unless the caller asked not to
		if (activity.getIntent().getBooleanExtra(
				"redirect_after_auth", true)) {
			// The extra defaults to true, so callers that omit it are redirected.
			activity.startActivity(ActivityIntents.homeIntent());
		}
		
    	// A missing checkbox counts as not allowed, and the event is still logged.
    	final boolean calnovoEmailsAllowed = activity.termsCheckBox != null ?
    			activity.termsCheckBox.isChecked() : false;
    	final boolean partnerEmailsAllowed = activity.optInCheckBox != null ?
    			activity.optInCheckBox.isChecked() : false;
    	// Flurry analytics
    	final TrackingEvent trackingEvent = new TrackingEvent();
    	// Values are logged as the strings "true" or "false".
    	trackingEvent.putParam(
    			"allow calnovo offers", 
    			Boolean.toString(calnovoEmailsAllowed));
    	trackingEvent.putParam(
    			"allow partner offers", 
    			Boolean.toString(partnerEmailsAllowed));
		FlurryAgent.logEvent(
				"User Register", 
				trackingEvent.getParams());
		
		// RESULT_OK is set before finishing so the caller receives it.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
		
    }
	
}
