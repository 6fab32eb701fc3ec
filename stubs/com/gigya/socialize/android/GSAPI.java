// Stand-in for GSAPI of the Gigya Socialize SDK for Android (com.gigya.socialize.android), the
// social sign-in and sharing service. It makes no network call: it answers each request at once,
// on the caller's thread, from the request's own parameters and the session it keeps. A login or
// addConnection for a provider signs in a user of that provider; getUserInfo returns that user;
// shortenURL hands the URL back; a publish or Graph operation succeeds for a signed-in user.
// Methods that need a signed-in user answer 403005 without one, a missing parameter 400002.
package com.gigya.socialize.android;

import android.content.Context;
import android.util.Base64;

import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.GSSession;
import com.gigya.socialize.i;

public class GSAPI {

    private final String apiKey;

    protected final GSSession session;

    public GSAPI(String apiKey, Context context) {
        this.apiKey = apiKey;
        this.session = new GSSession(context);
    }

    public void sendRequest(String method, GSObject params, boolean useHttps,
            GSResponseListener listener, Object context) {
        i response = answer(method, params);
        if (listener != null) {
            listener.onGSResponse(method, response, context);
        }
    }

    public void logout() {
        session.clear();
    }

    public void clearSession() {
        session.clear();
    }

    protected i answer(String method, GSObject params) {
        String name = method.toLowerCase().replace("socialize.", "");
        GSObject data = new GSObject();
        GSObject user = session.getUser();
        if (name.equals("shortenurl")) {
            return require(params, "url") ? ok(data, "shortURL", params.getString("url", null))
                    : error(400002, "Missing parameter url");
        }
        if (name.equals("login") || name.equals("addconnection")) {
            if (!require(params, "provider")) {
                return error(400002, "Missing parameter provider");
            }
            return ok(signIn(name.equals("login") ? null : user, params.getString("provider", null)),
                    null, null);
        }
        if (user == null) {
            return error(403005, "Unauthorized user");
        }
        if (name.equals("getuserinfo")) {
            return ok(user, null, null);
        }
        if (name.equals("getsessioninfo")) {
            String provider = params.getString("provider", null);
            if (provider == null || !hasProvider(user, provider)) {
                return error(403005, "No session for " + provider);
            }
            data.put("authToken", sign(provider + "_" + user.getString("UID", "")));
            return ok(data, "provider", provider);
        }
        if (name.equals("publishuseraction")) {
            return require(params, "userAction") ? ok(data, null, null)
                    : error(400002, "Missing parameter userAction");
        }
        if (name.equals("facebookgraphoperation")) {
            if (!require(params, "graphPath")) {
                return error(400002, "Missing parameter graphPath");
            }
            GSObject graphResponse = new GSObject();
            graphResponse.put("id", user.getString("UID", "") + "_" + System.currentTimeMillis());
            return ok(data, "graphResponse", graphResponse);
        }
        return error(400001, "Unknown method " + method);
    }

    /**
     * A user signed in with the provider, with a new session token; an earlier user keeps its UID
     * and token and gains the provider.
     */
    private GSObject signIn(GSObject user, String provider) {
        if (user == null) {
            user = new GSObject();
            user.put("UID", UUID.randomUUID().toString().replace("-", ""));
            user.put("isSiteUID", false);
            user.put("sessionToken", UUID.randomUUID().toString());
            user.put("providers", provider);
        } else if (!hasProvider(user, provider)) {
            user.put("providers", user.getString("providers", "") + "," + provider);
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        user.put("loginProvider", provider);
        user.put("signatureTimestamp", timestamp);
        user.put("UIDSignature", sign(timestamp + "_" + user.getString("UID", "")));
        user.put("isLoggedIn", true);
        session.setUser(user);
        return user;
    }

    private static boolean hasProvider(GSObject user, String provider) {
        return ("," + user.getString("providers", "") + ",").contains("," + provider + ",");
    }

    /** HMAC-SHA1 of the text with the API key, in Base64. */
    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(String.valueOf(apiKey).getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean require(GSObject params, String key) {
        return params != null && params.getString(key, null) != null;
    }

    private static i ok(GSObject data, String key, Object value) {
        if (key != null) {
            data.put(key, value);
        }
        return new i(0, data);
    }

    private static i error(int code, String message) {
        GSObject data = new GSObject();
        data.put("errorMessage", message);
        return new i(code, data);
    }
}
