// Stand-in for the Urban Airship push SDK's analytics (push service, not rebuilt), which the app
// tells of each activity's start, a(activity), and stop, b(activity). Nothing is sent anywhere.
package com.urbanairship;

import android.app.Activity;

public final class Analytics {

    Analytics() {
    }

    public void a(Activity activity) {
    }

    public void b(Activity activity) {
    }
}
