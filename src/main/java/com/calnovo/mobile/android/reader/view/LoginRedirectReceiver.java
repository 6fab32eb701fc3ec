/*
 * Receives the broadcast that ends a successful login on LoginActivity. Unless the login intent
 * sets redirect_after_auth to false, it opens either the home screen or the library on a pushed
 * issue. It then logs a login event to Flurry, sets RESULT_OK and finishes the login activity.
 */
package com.calnovo.mobile.android.reader.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.analytics.TrackingEvent;

final class LoginRedirectReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    LoginRedirectReceiver(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // The extra defaults to true, so a caller must pass false explicitly to suppress the
        // redirect.
        if (this.activity.getIntent().getBooleanExtra("redirect_after_auth", true)) {
            String pubId = this.activity.getIntent().getStringExtra("notification_pub_id");
            String issueId = this.activity.getIntent().getStringExtra("notification_issue_id");
            // Opening an issue needs both notification ids, which the library reads. If either is
            // missing, the plain home screen opens.
            if (pubId == null || issueId == null) {
                this.activity.startActivity(ActivityIntents.homeIntent());
            } else {
                Intent issueIntent = ActivityIntents.createLibraryIntent();
                issueIntent.putExtra("pub_id", pubId);
                issueIntent.putExtra("issue_id", issueId);
                issueIntent.putExtra("push_open_issue", true);
                this.activity.startActivity(issueIntent);
            }
        }
        // Logging and the result run whether or not a redirect started, so the caller of the login
        // activity always gets RESULT_OK.
        FlurryAgent.logEvent("User Login", new TrackingEvent().getParams());
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
