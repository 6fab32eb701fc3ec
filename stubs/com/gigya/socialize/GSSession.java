// Stand-in for the session of the Gigya Socialize SDK: the signed-in user that the stand-in
// service (com.gigya.socialize.android.GSAPI) keeps in the app's preferences, so that it outlives
// a restart as a real session does.
package com.gigya.socialize;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;

public class GSSession {

    private final SharedPreferences prefs;

    public GSSession(Context context) {
        this.prefs = context.getSharedPreferences("gigya_session", Context.MODE_PRIVATE);
    }

    /** The signed-in user, or null when there is none. */
    public GSObject getUser() {
        String user = prefs.getString("user", null);
        try {
            return user == null ? null : new GSObject(user);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setUser(GSObject user) {
        prefs.edit().putString("user", user.toJsonString()).commit();
    }

    public void clear() {
        prefs.edit().remove("user").commit();
    }

    /** Whether a user is signed in. */
    public boolean d() {
        return prefs.contains("user");
    }
}
