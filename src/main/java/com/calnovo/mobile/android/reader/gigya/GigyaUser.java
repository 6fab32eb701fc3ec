package com.calnovo.mobile.android.reader.gigya;

import android.content.Context;
import android.content.SharedPreferences;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.android.GSAPI;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.gigya.callback.LoginCallback;
import com.calnovo.mobile.android.reader.gigya.callback.LoginResponseListener;
import com.calnovo.mobile.android.reader.session.HomeMessageHandler;
import com.calnovo.mobile.android.reader.session.SessionManager;

import org.json.JSONException;

/**
 * The user signed in through a social provider: the Gigya user id, its signature and session,
 * and the providers connected to it. The last one is saved in its own preferences.
 */
public final class GigyaUser {

    private static final String PREFS_NAME = "gigya_user";
    private static final String USER_KEY = "user";

    public final String uid;
    public final String uidSignature;
    public final String sessionToken;
    public final boolean siteUid;
    public final String signatureTimestamp;
    public final String birthDate;
    public final String location;
    public final String gender;
    public final String email;

    private final GSObject data;

    public GigyaUser(GSResponse response) {
        this(response.getData());
    }

    private GigyaUser(GSObject data) {
        this.data = data;
        this.uid = data.getString("UID", null);
        this.uidSignature = data.getString("UIDSignature", null);
        this.sessionToken = data.getString("sessionToken", null);
        this.siteUid = data.getBoolean("isSiteUID", false);
        this.signatureTimestamp = data.getString("signatureTimestamp", null);
        this.birthDate = data.getString("birthYear", null);
        this.location = data.getString("country", null);
        this.gender = data.getString("gender", null);
        this.email = data.getString("email", "");
    }

    /**
     * The saved user, or null when nobody signed in through a provider.
     */
    public static GigyaUser load() {
        String text = getPrefs().getString(USER_KEY, null);
        if (text == null) {
            return null;
        }
        try {
            return new GigyaUser(new GSObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    public final void save() {
        getPrefs().edit().putString(USER_KEY, data.toJsonString()).commit();
    }

    public static void clear() {
        getPrefs().edit().remove(USER_KEY).commit();
    }

    public final boolean hasProvider(String provider) {
        return ("," + data.getString("providers", "") + ",").contains("," + provider + ",");
    }

    public final void removeProvider(String provider) {
        StringBuilder providers = new StringBuilder();
        for (String name : data.getString("providers", "").split(",")) {
            if (name.length() != 0 && !name.equals(provider)) {
                providers.append(providers.length() == 0 ? "" : ",").append(name);
            }
        }
        data.put("providers", providers.toString());
    }

    /**
     * The photo of the user at the provider, or null when the provider gave none.
     */
    public final String getPhotoUrl(String provider) {
        return hasProvider(provider) ? data.getString("photoURL", null) : null;
    }

    /**
     * Signs the app's user in again with this social sign-in attached, so that the service links
     * the two accounts.
     */
    public final void signIn(String userId, String secret) {
        SessionManager.getInstance().loginAsync(new HomeMessageHandler(), userId, secret, this);
    }

    /**
     * Signs in through the provider, or adds it to the saved user's connections; the callback gets
     * the user once the service answers.
     */
    public static void connectSocialProvider(String provider, GSAPI service, LoginCallback callback,
            HomeMessageHandler handler) {
        GSObject params = new GSObject();
        params.put("provider", provider);
        service.sendRequest(load() == null ? "login" : "addConnection", params, true, new LoginResponseListener(callback, handler), provider);
    }

    private static SharedPreferences getPrefs() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
