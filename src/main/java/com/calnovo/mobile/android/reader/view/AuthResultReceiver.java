/*
 * Handles the sign-in result broadcast for WelcomeActivity: it marks the activity's result as
 * RESULT_OK, may launch the download service intent, then finishes the activity.
 */
package com.calnovo.mobile.android.reader.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnovo.mobile.android.reader.ActivityIntents;

final class AuthResultReceiver extends BroadcastReceiver {
	
	final WelcomeActivity activity;
	
	AuthResultReceiver(WelcomeActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.setResult(Activity.RESULT_OK);
        // The extra defaults to true, so the redirect happens unless the launching intent set
        // redirect_after_auth to false.
        boolean redirect = activity.getIntent().getBooleanExtra(
        		"redirect_after_auth", true);
        if(redirect) {
            activity.startActivity(ActivityIntents.downloadServiceIntent);
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
