/*
 * Holds one process-wide session object that tracks the signed-in user, the config sent by the
 * server, the locale and newsstand choice, and the counters for the market-rating prompt. Login,
 * register and device-verification calls run on worker threads and pass credentials to storeUser,
 * which writes them encrypted to a private preferences file. loadStoredUser and restoreCredentials
 * read them back; they also accept an older RC4-hex layout and rewrite it in the current layout.
 * loadConfigSync fetches the config, caches some values in a second preferences file, notifies
 * registered ConfigListener objects and builds the sorted newsstand name list once. Results reach
 * callers as numbered Handler messages, and changes in login state go out as local broadcasts.
 */
package com.calnovo.mobile.android.reader.session;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.AppConstants;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StackWidgetProvider;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.model.AuthenticateResponse;
import com.calnovo.mobile.android.reader.api.model.BasicServiceResponse;
import com.calnovo.mobile.android.reader.api.model.ConfigResponse;
import com.calnovo.mobile.android.reader.api.model.Newsstand;
import com.calnovo.mobile.android.reader.api.model.RegisterResponse;
import com.calnovo.mobile.android.reader.crypto.CipherUtil;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.service.ListenerRegistry;
import com.calnovo.mobile.android.reader.view.BaseActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the signed-in user, the app config and the review prompt state.
 */
public class SessionManager {
    private static final String TAG = SessionManager.class.getSimpleName();
    /**
     * Created lazily by getInstance; every static helper here that needs instance state reaches it
     * through that method.
     */
    private static SessionManager instance = null;

    /**
     * Private preferences file that holds the encrypted user name, secret and profile id, plus the
     * entries keyed by user and token.
     */
    private static final String userPrefsName = AppConstants.PACKAGE_NAME + ".users";
    /**
     * Private preferences file for config values cached between launches, the locale override and
     * the user's newsstand choice.
     */
    private static final String configPrefsName = AppConstants.PACKAGE_NAME + ".config_overrides";
    /**
     * Newsstand entries added through addLocaleEntry. The list is emptied at the start of every
     * loadConfigSync and serves as the lock for its own access.
     */
    private static List localeEntries = new ArrayList();
    /**
     * Maps display name to commerce URL. It is rebuilt together with localeNames, under this map's
     * lock, the first time a config loads fully.
     */
    public static Map localeNameMap = new HashMap();
    /**
     * Sorted display names whose positions are the indexes getLocaleIndex returns; null until the
     * first full config load.
     */
    public static CharSequence[] localeNames = null;
    /**
     * A launch qualifies for the rating prompt when useCount is a multiple of this value, so uses
     * 10, 20, 30 and so on qualify.
     */
    private final int reviewThreshold = 10;
    // after this many qualified prompts we back off and don't prompt anymore
    private final int maxReviewPrompts = 3;
    // tags for our SharedPrefs
    private final String usesKey = "nUses";
    private final String reviewedKey = "bReviewed";
    private final String reviewPromptsKey = "nReviewPrompts";

    /**
     * The rating counters live in their own preferences file, so logout and config writes don't
     * touch them.
     */
    private final String ratingPrefsName = "market_rating";
    /**
     * Set from storage and incremented by loadReviewState; it stays zero until that method runs.
     */
    private int useCount = 0;
    private boolean reviewed = false;
    private int reviewPromptCount = 0;
    /**
     * Set when a prompt is requested and cleared by clearReviewPrompt; while it is true, no second
     * prompt is requested.
     */
    private boolean reviewPromptShowing = false;
    /**
     * Holds ConfigListener objects and any other registered objects; notifyConfigListeners picks
     * out the ConfigListener ones by class.
     */
    private final ListenerRegistry listeners = new ListenerRegistry();
    /**
     * Set when the config call fails with a known API error; it makes listeners get
     * onConfigLoadFinishedWError instead of the generic error callback.
     */
    private boolean configError = false;
    /**
     * Cached signed-in user. getCurrentUser fills it from preferences on first use, and logout
     * clears it.
     */
    private UserCredentials currentUser = null;
    /**
     * Created on the first loadConfigSync and then reused, so a field from an earlier load stays
     * when a later response omits it.
     */
    private AppConfig config = null;
    /**
     * Used as the lock in loadConfigAsync and isConfigLoading; loadConfigAsync sets it to true
     * before the background load starts.
     */
    Boolean configLoading = false;
    /**
     * True only after a load in which every required field came back non-null.
     */
    private boolean configLoaded = false;
    /**
     * Guards the one-time build of localeNames and localeNameMap.
     */
    private boolean localesLoaded = false;

    public static String pendingUrl;
    /**
     * Rating preferences; each review method reopens them before use.
     */
    private SharedPreferences prefs;
    /**
     * Locale the last config was loaded for; isLocaleChanged compares it with the device default.
     */
    private Locale locale;
    /**
     * Locale name chosen by the user, set by setLocaleOverride or read back by loadLocaleOverride.
     */
    private String localeName;

    /**
     * Only clears the showing flag, so the next requestReviewPrompt can prompt again; the noThanks
     * argument changes no counter here.
     */
    public final void clearReviewPrompt(boolean noThanks) {
        reviewPromptShowing = false;
    }

    /**
     * Decides whether to show the rating prompt and answers through handler: message 59 to prompt,
     * 60 not to. Every check has to pass: the app is not yet reviewed, this launch qualifies,
     * fewer than maxReviewPrompts prompts were shown before, a network is connected, a config with
     * a rate URL is loaded, no prompt is showing, and some activity can open that URL. This method
     * doesn't raise the prompt count; incrementReviewPrompts does that.
     */
    public final void requestReviewPrompt(Handler handler) {
        boolean promptUserRate = false;
        StringBuilder builder = new StringBuilder();

        builder = new StringBuilder().append("checkUserReview ").append("bReviewed:")
                .append(reviewed ? "yes" : "no").append(", ").append("nUses:").append(useCount)
                .append(", ").append("NREVIEWTHRESHOLD:").append(reviewThreshold).append(", ")
                .append("mod:").append(useCount % reviewThreshold);

        if (this.reviewed) {
            // user has already reviewed the app
        } else {
            // prompt only once every reviewThreshold launches
            if (useCount % reviewThreshold != 0) {
                // not a qualifying launch
            } else {
                // With maxReviewPrompts at 3, a stored count of 3 stops prompting for good.
                if (reviewPromptCount >= maxReviewPrompts) {
                    // already prompted the maximum number of times
                } else {
                    // if we don't have network connectivity, can't connect to the market rating
                    // site so exit without prompting
                    ConnectivityManager connMgr =
                            (ConnectivityManager) App.getContext()
                                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getActiveNetworkInfo returns null when there is no default network, and that
                    // case is treated like no connection.
                    NetworkInfo info = connMgr.getActiveNetworkInfo();
                    if (info == null || !info.isConnected()) {
                        // no connectivity
                    } else if (config == null || config.marketShareUrl == null ||
                               reviewPromptShowing) {
                        // no app config or rate url yet, or a prompt is already showing
                    } else {
                        // get app config
                        if (config != null) {
                            Context ctx = App.getContext();
                            if (config != null) {
                                PackageManager packageManager = ctx.getPackageManager();

                                // prompt only if some activity can open the market rating url
                                String testUrl = config.marketShareUrl;

                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(testUrl));
                                // MATCH_DEFAULT_ONLY limits the query to activities that accept
                                // this implicit view intent, the same kind of intent
                                // openMarketRating later starts.
                                List list = packageManager.queryIntentActivities(intent,
                                                                                 PackageManager.MATCH_DEFAULT_ONLY);
                                if (list.size() == 0) {
                                    // nothing can open the market rating url
                                } else {
                                    // prompt the user!
                                    promptUserRate = true;
                                }
                            } else {
                                promptUserRate = true;
                            }
                        } else {
                            promptUserRate = true;
                        }
                    }
                }
            }
        }

        // The showing flag is set before the message is sent, so a second request arriving before
        // clearReviewPrompt can't ask for another prompt.
        if (promptUserRate) {
            reviewPromptShowing = true;
            // prompt the user
            handler.sendMessage(handler.obtainMessage(59));
        } else {
            // not prompting
            handler.sendMessage(handler.obtainMessage(60));
        }
    }

    /**
     * Reads the rating counters and records this launch. With 9 stored uses it sets useCount to 10
     * and writes that back, so this launch qualifies in requestReviewPrompt. Call it once per
     * launch and before requestReviewPrompt; otherwise the in-memory counters stay at zero.
     */
    public final void loadReviewState() {
        StringBuilder builder = new StringBuilder();
        builder = new StringBuilder().append("initSharedPreferences")
                .append(" on entry ").append("nUses:").append(useCount);

        prefs = App.getContext().getSharedPreferences(ratingPrefsName, Context.MODE_PRIVATE);
        useCount = prefs.getInt(usesKey, 0);
        reviewed = prefs.getBoolean(reviewedKey, false);
        reviewPromptCount = prefs.getInt(reviewPromptsKey, 0);

        // increment our apps uses
        useCount++;
        // commit writes synchronously, so the new count is kept even if the process ends right
        // after this.
        prefs.edit().putInt(usesKey, useCount).commit();

        builder = new StringBuilder().append("initSharedPreferences")
                .append(" stored new ").append("nUses:").append(useCount);
    }

    /**
     * Reads the stored flag only to overwrite it with true. Once the flag is set,
     * requestReviewPrompt never prompts again.
     */
    public final void markReviewed() {
        this.prefs = App.getContext().getSharedPreferences(ratingPrefsName, Context.MODE_PRIVATE);
        this.reviewed = this.prefs.getBoolean(reviewedKey, false);
        // mark application as reviewed so user doesn't get prompted again
        this.reviewed = true;
        this.prefs.edit().putBoolean(reviewedKey, reviewed).commit();
    }

    /**
     * Takes the count from storage rather than from memory, so it is correct even if
     * loadReviewState hasn't run.
     */
    public final void incrementReviewPrompts() {
        prefs = App.getContext().getSharedPreferences(ratingPrefsName, Context.MODE_PRIVATE);
        reviewPromptCount = prefs.getInt(reviewPromptsKey, 0);
        reviewPromptCount++;
        prefs.edit().putInt(reviewPromptsKey, reviewPromptCount).commit();
    }

    /**
     * Opens the rate URL from the application context, which needs FLAG_ACTIVITY_NEW_TASK, and
     * does nothing when no config is loaded. startActivity throws if no activity handles the URL;
     * requestReviewPrompt checks for that before it prompts.
     */
    public final void openMarketRating() {
        if (this.config != null) {
            Uri uri = Uri.parse(this.config.marketShareUrl);
            Intent intentGoogle = new Intent(Intent.ACTION_VIEW, uri);
            intentGoogle.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(intentGoogle);

        }
    }

    /**
     * Creates the single instance on the first call and sets its locale from DeviceInfo. A null or
     * blank device locale leaves the locale null, and isLocaleChanged then reports a change.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            String strLocale;
            instance = new SessionManager();
            strLocale = DeviceInfo.getLocale();
            if (strLocale != null && strLocale.trim().length()>0)
            {
                instance.locale =  new Locale(DeviceInfo.getLocale());
            }
            else
            {
                instance.locale =  null;
            }
        }
        return instance;
    }

    /**
     * Blocking login that loginAsync runs through LoginRunnable. Code 1 stores the credentials,
     * broadcasts the sign-in and sends message 0 with the response. Code 0 with
     * SYSTEM_NOT_AVAILABLE sends 10. A MAX_USER_DEVICES_REACHED message sends 2, and any other
     * reply sends 1. An ApiErrorException sends 14 with its error message. currentUser is assigned
     * before the broadcast, so receivers that call getCurrentUser see the new user.
     */
    final void login(final HomeMessageHandler handler, String user, final String password, final GigyaUser gigyaAuth) {
        AuthenticateResponse response;
        try {
            response = ApiClient.authenticate(user, password, gigyaAuth);

            if (response.getCode() == 1) {
                // successful login! Store credentials and broadcast
                currentUser = new UserCredentials(user, password, null, response.getProfileId(), response.getProperties());
                storeUser(currentUser);
                AuthBroadcasts.sendAuthBroadcast();
                handler.sendMessage(handler.obtainMessage(0, response));

            } else if (response.getCode() == 0 && response.getMessage().equals("SYSTEM_NOT_AVAILABLE")) {
                handler.sendMessage(handler.obtainMessage(10, response));
            } else if (response.getMessage().equals("MAX_USER_DEVICES_REACHED")) {
                handler.sendMessage(handler.obtainMessage(2, response));
            } else {
                handler.sendMessage(handler.obtainMessage(1, response));
            }
        } catch (ApiErrorException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(14, e.getErrorMessage()));
        }
    }

    /**
     * Returns the started thread so callers can join or track it; results arrive only through
     * handler.
     */
    public final Thread loginAsync(final HomeMessageHandler handler,
                              final String user, final String password, final GigyaUser gigyaUser) {

        // launch the login call in background
        Thread t = new Thread(new LoginRunnable(this, handler, user, password, gigyaUser));
        t.start();

        return t;
    }

    /**
     * Blocking register-style login that loginWithOptionsAsync runs. Code 1 stores the user and
     * sends 3. Code 0 with SYSTEM_NOT_AVAILABLE sends 10. Any other reply sends 4 with the
     * response details, and an ApiErrorException sends 14.
     */
    final void loginWithOptions(final AccountMessageHandler handler, final String user, final String password,
                                final boolean addDevice, final boolean subscribe, final GigyaUser gigyaUser) {
        RegisterResponse response;
        try {
            response = ApiClient.register(user, password, addDevice, subscribe, gigyaUser);

            if (response.getCode() == 1) {
                // successful login! Store credentials and broadcast
                currentUser = new UserCredentials(user, password, null, response.getProfileId(), response.getEntries());
                storeUser(currentUser);
                AuthBroadcasts.sendAuthBroadcast();
                handler.sendMessage(handler.obtainMessage(3));

            } else if (response.getCode() == 0 && response.getMessage().equals("SYSTEM_NOT_AVAILABLE")) {
                handler.sendMessage(handler.obtainMessage(10));
            } else {
                handler.sendMessage(handler.obtainMessage(4, response.getDetails()));
            }
        } catch (ApiErrorException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(14, e.getErrorMessage()));
        }
    }

    public final Thread loginWithOptionsAsync(final AccountMessageHandler handler,
                                                final String user, final String password,
                                                final boolean addDevice, final boolean subscribe,
                                                final GigyaUser gigyaUser) {

        // launch the login call in background
        Thread t = new Thread(new AuthRunnable(this, handler, user, password, addDevice,
                                               subscribe, gigyaUser));
        t.start();

        return t;
    }

    /**
     * Confirms a device with a verification code and needs a user already in memory. The old token
     * is read first because stored entries are keyed by user and token, and the verification code
     * replaces the password in the new credentials. The entry under the old key is therefore
     * removed before storeUser writes under the new one. Success sends message 5 before anything
     * is stored; SYSTEM_NOT_AVAILABLE sends 10, other failures send 6 with the response, and an
     * ApiErrorException sends 14.
     */
    public final void verifyDevice(final ErrorMessageHandler handler,
                                 final String user, final String password,
                                 final String verificationCode) {

        BasicServiceResponse response;
        final String oldToken = currentUser.getToken();

        try {
            response = ApiClient.verifyDevice(user, password, verificationCode);

            if (response.getCode() == 1) {
                // successful verification! Store credentials
                handler.sendMessage(handler.obtainMessage(5));

                // getCurrentUser still returns the old object here, because currentUser is
                // replaced only after both getters have run, so the provider and extras carry
                // over.
                currentUser = new UserCredentials(user, verificationCode, null, getCurrentUser().getProvider(), getCurrentUser().getExtras());

                // remove the entry stored under the old token
                SharedPreferences idPrefs = App.getContext().getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor idEditor = idPrefs.edit();
                idEditor.remove(buildStoredKey(user, oldToken));
                idEditor.commit();

                storeUser(currentUser);

            } else if (response.getCode() == 0 && response.getMessage().equals("SYSTEM_NOT_AVAILABLE")) {
                handler.sendMessage(handler.obtainMessage(10));
            } else {
                handler.sendMessage(handler.obtainMessage(6, response));
            }
        } catch (ApiErrorException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(14, e.getErrorMessage()));
        }
    }

    /**
     * Runs verifyDevice on a new thread through RefreshRunnable and returns that thread.
     */
    public final Thread verifyDeviceAsync(final ErrorMessageHandler handler,
                                        final String user, final String password, final String verificationCode) {

        // run the call in background
        Thread t = new Thread(new RefreshRunnable(this, handler, user, password, verificationCode));
        t.start();

        return t;
    }

    /**
     * Clears the stored name, secret and profile id and the in-memory user. It then cancels the
     * notification, ends any existing Gigya service session, clears GigyaUser and sends a local
     * deauthentication broadcast. Entries keyed by token stay in place, so restoreCredentials can
     * still match the same name and password later.
     */
    public final void logout() {
        // forget the user
        storeUser(null);
        currentUser = null;

        Navigator.cancelNotification();

        // clear any Gigya session
        if (BaseActivity.getExistingGigyaService() != null) {
            BaseActivity.getExistingGigyaService().logout();
        }
        GigyaUser.clear();

        // send the deauthentication broadcast
        Intent intent = new Intent("deauthentication_action");
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
    }

    /**
     * Rebuilds the saved user from preferences, or returns null. The name and profile id are
     * decrypted with CipherUtil.decrypt, and the secret with an RC4-hex key taken from the SHA-256
     * of the clear name. The result counts only if a token entry exists under buildStoredKey of
     * that name and the credential key. Otherwise the values are decrypted with the legacy key and
     * looked up under the raw stored name plus the credential key. A hit there marks the data as
     * legacy, deletes that entry, and at the end rewrites the user in the current layout.
     */
    private static UserCredentials loadStoredUser() {
        UserCredentials user = null;

        SharedPreferences idPrefs = App.getContext().getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        String userName = idPrefs.getString("username", null);
        String passWord = idPrefs.getString("password", null);
        String profileId = idPrefs.getString("profileId", null);
        String lapiToken = null;

        if (userName != null && passWord != null && profileId != null)
        {
            // stored values are hex encoded, so an odd length or a plain address means unusable data
            if ((userName.length() % 2) != 0 ||
                (profileId.length() % 2) != 0 ||
                (passWord.length() % 2) != 0 ||
                userName.contains("@") == true)
            {
                // unusable stored values, no user
            }
            else
            {
                // Set when neither layout has a matching token entry; the method then returns
                // null.
                boolean garbage = false;
                // Marks legacy data. It changes how the device id is decrypted and triggers the
                // rewrite at the end.
                boolean rc4 = false;
                String lapiTempCred;
                String clearuserName = CipherUtil.decrypt(userName);
                // The secret's key depends on the decrypted name, so a wrong name decryption also
                // gives a wrong secret and no token match.
                String clearPassWord = CipherUtil.decryptRc4Hex(passWord, SessionManager.sha256Hex(clearuserName));
                String clearProfileId = CipherUtil.decrypt(profileId);

                // the decoded values only count if a token is stored under the key built from them
                lapiTempCred = SessionManager.buildCredentialKey(clearuserName, clearPassWord);
                lapiToken = idPrefs.getString(SessionManager.buildStoredKey(clearuserName, lapiTempCred), null);
                if (lapiToken == null)
                {
                    // not found with the current format, try the legacy one
                    clearuserName = CipherUtil.decryptRc4Hex(userName, "REPLACE_WITH_LEGACY_CIPHER_KEY");
                    clearProfileId = CipherUtil.decryptRc4Hex(profileId, "REPLACE_WITH_LEGACY_CIPHER_KEY");
                    // Computed again because the clear name has changed and the secret's key comes
                    // from it.
                    clearPassWord = CipherUtil.decryptRc4Hex(passWord, SessionManager.sha256Hex(clearuserName));

                    // Legacy entries are keyed by the stored, still-encrypted name, not by a newly
                    // encrypted lowercase name.
                    StringBuffer temp = new StringBuffer(userName);
                    temp.append(SessionManager.buildCredentialKey(clearuserName, clearPassWord));

                    lapiToken = idPrefs.getString(temp.toString(), null);
                    if (lapiToken != null)
                    {
                        // legacy format, converted at the end
                        rc4=true;
                        // remove the legacy entry
                        removeStoredUser(temp.toString());
                    }
                    else
                    {
                        // nothing stored for these credentials
                        garbage = true;
                    }
                }
                if (!garbage)
                {
                    // can we get the saved device id?
                    String deviceId = null;
                    // The device id is always looked up under the current-layout key for these
                    // credentials, even when the token was found in the legacy layout.
                    String deviceToken = idPrefs.getString("userDeviceId" + "." + SessionManager.buildStoredKey(clearuserName, SessionManager.buildCredentialKey(clearuserName, clearPassWord)), null);

                    if (deviceToken != null && deviceToken.length() != 0)
                    {
                        if  (rc4) {
                            deviceId = CipherUtil.decryptRc4Hex(deviceToken, "REPLACE_WITH_LEGACY_CIPHER_KEY");
                        } else {
                            deviceId = CipherUtil.decrypt(deviceToken);
                        }
                    }

                    // Only a non-empty device id adds the email and device-id extras; otherwise
                    // the credentials are built without extras.
                    if (deviceId != null && deviceId.length() != 0)
                    {
                        HashMap<String, String> extras = new HashMap<String, String>();
                        extras.put("email", clearuserName);
                        extras.put("userDeviceId", deviceId);

                        user = new UserCredentials(clearuserName, clearPassWord, null, clearProfileId, extras);
                    }
                    else
                    {
                        user = new UserCredentials(clearuserName, clearPassWord,null,clearProfileId);
                    }

                    // store the legacy user again in the current format
                    if (rc4)
                    {
                        // Writes the name, secret and profile id back in the current layout; the
                        // legacy token entry was already removed above.
                        SessionManager.storeUser(user);
                    }
                }
            }
        }
        return user;
    }

    /**
     * Writes the user in the current layout: the encrypted name and profile id, and the secret as
     * getEncodedSecret returns it. When buildStoredKey yields a key from the user's token, the
     * encrypted profile id and encrypted device id are also written under that key. A null user
     * erases the three plain keys, because putString with null removes a key. One commit covers
     * every edit.
     */
    public static void storeUser(UserCredentials user) {
        SharedPreferences idPrefs = App.getContext().getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor idEditor = idPrefs.edit();
        if (user != null) {
            String encryptUserName = CipherUtil.encrypt(user.getUserId());
            String encryptProfileId = CipherUtil.encrypt(user.getProvider());

            String userDeviceId;
            // A missing or empty extras map means there is no device id.
            if (user.getExtras() == null || user.getExtras().isEmpty()) {
                userDeviceId = null;
            } else {
                userDeviceId = (String) user.getExtras().get("userDeviceId");
            }

            String encryptUserDeviceId;
            if (userDeviceId == null || userDeviceId.length() == 0) {
                encryptUserDeviceId = null;
            } else {
                encryptUserDeviceId = CipherUtil.encrypt((String) user.getExtras().get("userDeviceId"));
            }

            idEditor.putString("username", encryptUserName);
            idEditor.putString("password", user.getEncodedSecret());
            idEditor.putString("profileId", encryptProfileId);

            // buildStoredKey returns null when the token is null, so a user without a token gets
            // no token-keyed entries, and loadStoredUser may not find that user later.
            String lapiKey = SessionManager.buildStoredKey(user.getUserId(), user.getToken());
            if (lapiKey != null) {
                idEditor.putString(lapiKey, encryptProfileId);
                // Written even when the id is null, which removes any earlier device id under this
                // key.
                idEditor.putString("userDeviceId" + "." + lapiKey, encryptUserDeviceId);
            }
        }
        else
        {
            // no user, clear the stored values
            idEditor.putString("username", null);
            idEditor.putString("password", null);
            idEditor.putString("profileId", null);
        }
        idEditor.commit();
    }

    /**
     * Reads the saved locale override and caches it in localeName. When none is saved it returns
     * null and leaves localeName unchanged.
     */
    public final String loadLocaleOverride() {
        String result = null;
        SharedPreferences configSettings = App.getContext().getSharedPreferences(configPrefsName,
                                                                                  Context.MODE_PRIVATE);
        if (configSettings != null) {
            result = configSettings.getString("locale", null);
            if (result != null) {
                localeName = result;
            }
        }
        return result;
    }

    /**
     * Hashes the name and the password joined by a fixed separator. The hex result is what the
     * stored-key lookups append to the encrypted name.
     */
    public static String buildCredentialKey(String username, String password)
    {
        return sha256Hex(username + "s@l7\t" + password);
    }

    /**
     * Returns the lowercase hex SHA-256 of the string's default-charset bytes, or null when the
     * algorithm is not available.
     */
    static String sha256Hex (String toHash)
    {
        String hex = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(toHash.getBytes());
            // Signum 1 keeps the number non-negative, but leading zero bytes disappear from
            // toString(16).
            BigInteger bigInt = new BigInteger(1,hash);
            hex = bigInt.toString(16);

            // zero pad it to the full 32 bytes, or 64 hex characters
            int paddingLength = (hash.length * 2) - hex.length();
            if(paddingLength > 0) {
                // Example: a hash whose hex has 61 digits gives paddingLength 3, so %03d formats 0
                // as 000 and the result is 64 characters again.
                hex = String.format("%0"  +paddingLength + "d", 0) + hex;
            }
        }
        catch(NoSuchAlgorithmException e){
            // no SHA-256 available, no hash
        }
        return hex;
    }

    /**
     * Builds the preferences key for a user's token entry: the encrypted lowercase email followed
     * by the token, or null when the token is null. Lowercasing makes the key the same however the
     * email was typed. The email must be non-null whenever a token is given.
     */
    private static String buildStoredKey(String email, String token)
    {
        String result;

        if (token != null)
        {
            StringBuffer id = new StringBuffer(CipherUtil.encrypt(email.toLowerCase()));
            id.append(token);
            result = id.toString();
        }
        else
        {
            result = null;
        }
        return result;
    }

    /**
     * Loads the stored user lazily. When nothing usable is stored it returns null and checks
     * preferences again on the next call.
     */
    public final UserCredentials getCurrentUser() {
        if (currentUser == null) {
            // user isn't in memory, see if it's cached
            currentUser = loadStoredUser();
        }
        return currentUser;
    }

    /** Sync loads any stored user into the app.
     * @param handler - optional, a handler to be notified of success or not
     * @return true if a user was loaded, false if not.
     */
    public final boolean restoreUser(Handler handler) {
        // Unlike getCurrentUser, this always reads storage and replaces currentUser only on
        // success. With a handler, success also sends the auth broadcast and message 0, and
        // failure sends message 1; without a handler, no broadcast is sent.
        UserCredentials user = loadStoredUser();
        boolean ok = false;
        if (user != null) {
            currentUser = user;
            if (handler != null) {
                AuthBroadcasts.sendAuthBroadcast();
                handler.sendMessage(handler.obtainMessage(0));
            }
            ok = true;
        } else {
            if (handler != null) {
                // notify the handler that no user was restored
                handler.sendMessage(handler.obtainMessage(1));
            }
        }

        return(ok);
    }

    /**
     * Same as loginSavedUser with no Gigya user.
     */
    public final void loginSaved(final HomeMessageHandler handler) {
        loginSavedUser(handler, null);
    }

    /**
     * Logs in again with the stored name and secret on a background thread. When nothing is
     * stored, it sends message 1 without starting a thread.
     */
    public final void loginSavedUser(final HomeMessageHandler handler, final GigyaUser gigyaUser) {
        UserCredentials creds = loadStoredUser();
        if (creds != null) {
            loginAsync(handler, creds.getUserId(), creds.getSecret(), gigyaUser);
        } else {
            handler.sendMessage(handler.obtainMessage(1));
        }
    }

    /**
     * Signs in offline by matching a typed name and password against stored token entries. It
     * looks first under the current key, then under the legacy key, which is the RC4-encrypted
     * lowercase name plus the credential key. A legacy hit is deleted and later rewritten in the
     * current layout by storeUser. On a match the decrypted entry becomes the profile id, the auth
     * broadcast and message 0 go out, and true is returned; otherwise message 11 is sent and false
     * returned.
     */
    public final boolean restoreCredentials(Handler handler, String user, String password) {
        boolean ok;
        SharedPreferences idPrefs = App.getContext().getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);

        // look up the current key format first, then the legacy one
        boolean decodeRc4 = false;
        String id = buildStoredKey(user, SessionManager.buildCredentialKey(user, password));
        String id_key = idPrefs.getString(id, null);
        // The device id is always read from the current-layout key, so after a legacy hit one is
        // found only if such an entry also exists.
        String userDeviceId = idPrefs.getString("userDeviceId" + "." + id, null);

        if (id_key == null)
        {
            StringBuffer temp = new StringBuffer(CipherUtil.encryptRc4Hex(user.toLowerCase(), "REPLACE_WITH_LEGACY_CIPHER_KEY"));
            temp.append(SessionManager.buildCredentialKey(user, password));
            id_key = idPrefs.getString(temp.toString(), null);
            if (id_key != null)
            {
                // legacy format
                decodeRc4=true;
                // remove the old style token
                removeStoredUser(temp.toString());
            }
        }

        if (id_key != null) {
            String decodedId_key;
            String decodedUserDeviceId;

            if (decodeRc4) {
                // id_key is stored in the legacy format
                decodedId_key = CipherUtil.decryptRc4Hex(id_key, "REPLACE_WITH_LEGACY_CIPHER_KEY");
                decodedUserDeviceId = null;
                if (userDeviceId != null && userDeviceId.length() != 0) {
                    decodedUserDeviceId = CipherUtil.decryptRc4Hex(userDeviceId, "REPLACE_WITH_LEGACY_CIPHER_KEY");
                }
            } else {
                // id_key is stored in the current format
                decodedId_key = CipherUtil.decrypt(id_key);
                decodedUserDeviceId = null;
                if (userDeviceId != null && userDeviceId.length() != 0) {
                    decodedUserDeviceId = CipherUtil.decrypt(userDeviceId);
                }
            }

            if (decodedUserDeviceId != null && decodedUserDeviceId.length() != 0) {
                // have a decrypted userDeviceId, store it in the map, so we know which device we're authenticating against.
                HashMap<String, String> extras = new HashMap<String, String>();
                extras.put("email", user);
                extras.put("userDeviceId", decodedUserDeviceId);

                currentUser = new UserCredentials(user, password, null, decodedId_key, extras);
            } else {
                // don't have device id, old style user credential object
                currentUser = new UserCredentials(user, password, null, decodedId_key);
            }

            // The broadcast goes out before storeUser, so receivers see the in-memory user before
            // it is written.
            AuthBroadcasts.sendAuthBroadcast();
            handler.sendMessage(handler.obtainMessage(0));
            // store the user in the current format
            storeUser(currentUser);
            ok = true;
        } else {
            handler.sendMessage(handler.obtainMessage(11));
            ok = false;
        }
        return ok;
    }

    /**
     * Starts a ResetRunnable thread to load the config, or returns null when a load is already
     * marked as running. configLoaded is cleared first, so isConfigLoaded reads false while the
     * load runs.
     */
    public final Thread loadConfigAsync() {
        Thread t;

        if (isConfigLoading()) {
            t = null; // signal that config is already loading
        } else {
            // set flag before starting the load
            synchronized (configLoading) {
                configLoading = true;
            }
            configLoaded = false;

            // start async load
            t = new Thread(new ResetRunnable(this));
            t.start();
        }

        return t;
    }

    /**
     * Fetches the config on the calling thread. The method is synchronized, so two loads never
     * interleave on this object. Each missing required value clears ok and leaves the earlier
     * value in config, and configLoaded ends equal to ok; the rate URL is optional. The Gigya key
     * and Facebook id are cached for the getters below; the locale and newsstand id are cached
     * only after a full load. Listeners are told the outcome in finally, even on errors.
     */
    public final synchronized void loadConfigSync() {
        if (config == null) {
            config = new AppConfig();
        }
        // Emptied before the request, so the name list built below holds only entries added after
        // this point.
        clearLocaleEntries();
        boolean ok = true;
        // Captured before the request, so the locale recorded is the one in effect when the
        // request began.
        Locale currentLocale = Locale.getDefault();

        try {
            ConfigResponse configResponse = ApiClient.getConfig();
            if (configResponse != null) {
                // Set on every response, so a later supported response clears an earlier
                // not-supported flag.
                config.versionNotSupported = "APP_VERSION_NOT_SUPPORTED".equals(configResponse.getMessage());

                if (configResponse.getGigyaApiKey() != null) {
                    config.gigyaApiKey = configResponse.getGigyaApiKey();
                    App.getContext().getSharedPreferences(configPrefsName, Context.MODE_PRIVATE)
                            .edit().putString("gigya_api_key", config.gigyaApiKey).commit();
                } else {
                    ok = false;
                }
                if (configResponse.getFacebookAppId() != null) {
                    config.facebookAppId = configResponse.getFacebookAppId();
                    App.getContext().getSharedPreferences(configPrefsName, Context.MODE_PRIVATE)
                            .edit().putString("facebook_app_id", config.facebookAppId).commit();
                } else {
                    ok = false;
                }
                if (configResponse.getNewsstandId() != null) {
                    config.configNewsstandId = configResponse.getNewsstandId();
                } else {
                    ok = false;
                }
                if (configResponse.getCommerceUrl() != null) {
                    String mobileUrl = configResponse.getCommerceUrl();
                    config.browseUrl = mobileUrl;
                    // The base is everything before /browse/, or null when the URL has no /browse/
                    // past index 0; convertBuyIssueUrl rewrites links against it.
                    config.mobileBaseUrl = extractBaseUrl(mobileUrl);
                } else {
                    ok = false;
                }
                if (configResponse.getFaqUrl() != null) {
                    config.faqUrl = configResponse.getFaqUrl();
                } else {
                    ok = false;
                }
                if (configResponse.getForgotPasswordUrl() != null) {
                    config.forgotPasswordUrl = configResponse.getForgotPasswordUrl();
                } else {
                    ok = false;
                }
                if (configResponse.getLegalUrl() != null) {
                    config.legalUrl = configResponse.getLegalUrl();
                } else {
                    ok = false;
                }
                if (configResponse.getRateAppUrl() != null) {
                    config.marketShareUrl = configResponse.getRateAppUrl();
                }
                if (configResponse.getEntries() != null) {
                    // Goes through getInstance, which returns this object once it exists, and
                    // attaches the server entries as extras of the signed-in user, if there is
                    // one.
                    UserCredentials currentUser = getInstance().getCurrentUser();
                    if (currentUser != null) {
                        currentUser.setExtras(configResponse.getEntries());
                    }
                } else {
                    ok = false;
                }

                // A partial response still updates the locale and version below, but it isn't
                // saved and counts as not loaded, so needsConfigLoad keeps asking for another
                // load.
                configLoaded = ok;
                this.locale = currentLocale;
                config.configLocale = currentLocale.toString();
                config.version = configResponse.getMaxIssues();
                if (this.configLoaded && config != null) {
                    // save the latest config
                    SharedPreferences configSettings = App.getContext().getSharedPreferences(configPrefsName,
                                                                                              Context.MODE_PRIVATE);
                    if (configSettings != null) {
                        SharedPreferences.Editor editor = configSettings.edit();
                        editor.putString("config_locale", config.configLocale);
                        editor.putString("config_newsstandid", config.configNewsstandId);
                        editor.commit();
                    }
                }

                DeviceInfo.updateFromConfig();
            }

        } catch (ApiErrorException ex) {
            ex.printStackTrace();
            // Only known errors set configError and go to ApiClient.handleError; any other error
            // leaves configLoaded false, and listeners get the generic error.
            if(ApiErrorException.isKnownError(ex.getErrorMessage())) {
                config.versionNotSupported = "APP_VERSION_NOT_SUPPORTED".equals(ex.getErrorMessage());
                ApiClient.handleError(ex);
                configError = true;

            }
        } finally {
            if (listeners.listenersOf(ConfigListener.class).size() > 0) {
                notifyConfigListeners();
            }
        }

        // Runs once per instance; later loads refill localeEntries, but the names built here stay
        // as they are.
        if (configLoaded && !localesLoaded) {
            localesLoaded = true;

            List locations = getLocaleEntries();

            synchronized (localeNameMap) {
                // Sorting relies on the natural ordering of Newsstand, and the names array is
                // filled in that sorted order.
                Collections.sort(locations);
                Iterator it = locations.iterator();
                localeNames = new CharSequence[locations.size()];

                localeNameMap.clear();
                int i = 0;
                while (it.hasNext()) {
                    Newsstand s = (Newsstand) it.next();
                    // If two entries share a display name, the map keeps the later URL, but both
                    // names appear in localeNames.
                    localeNameMap.put(s.getDisplayName(), s.getCommerceUrl());
                    localeNames[i++] = s.getDisplayName();
                }
            }
        }
    }

    /**
     * Reads the stored choice into the static AppConfig.newsstandId on every call, so the cache is
     * also cleared when nothing is stored.
     */
    public static String getUserNewsstandId() {
        SharedPreferences configSettings = App.getContext().getSharedPreferences(configPrefsName,
                                                                                  Context.MODE_PRIVATE);
        if (configSettings != null) {
            AppConfig.newsstandId = configSettings.getString("usernewsstandid", null);
        }
        return AppConfig.newsstandId;
    }

    /**
     * Reads only the static cache, which getUserNewsstandId and setUserNewsstandId keep in step
     * with preferences.
     */
    public static String getCachedNewsstandId() {
        return AppConfig.newsstandId;
    }

    /**
     * Saves the locale override first, then updates the cache and stores the id. locale must be
     * non-null, because setLocaleOverride calls toString on it.
     */
    public static void setUserNewsstandId(String newsstandId, String locale)
    {
        SessionManager.getInstance().setLocaleOverride(locale);

        AppConfig.newsstandId = newsstandId;
        SharedPreferences configSettings = App.getContext().getSharedPreferences(configPrefsName,
                                                                                  Context.MODE_PRIVATE);
        if (configSettings != null) {
            SharedPreferences.Editor editor = configSettings.edit();
            editor.putString("usernewsstandid", AppConfig.newsstandId);
            editor.commit();
        }
    }

    /**
     * Precedence: loaded, then known error, then the generic error with R.string.error_service_generic.
     */
    private void notifyConfigListeners() {
        // Every ConfigListener gets the same single callback, chosen from the flags as they are at
        // the time of the call.
        for (ConfigListener listener : listeners.listenersOf(ConfigListener.class)) {
            if (configLoaded) {
                listener.onConfigLoaded();
            } else if (configError) {
                listener.onConfigLoadFinishedWError();
            } else {
                listener.onConfigLoadError(R.string.error_service_generic);
            }
        }
    }

    public final AppConfig getConfig() {
        return config;
    }

    /**
     * Whether the config still has to be loaded: true when DeviceInfo allows loading and the config
     * isn't loaded, or checkLocale is set and the locale changed since the last load.
     */
    public final boolean needsConfigLoad(boolean checkLocale) {
        // With no connection it returns false, even when nothing has loaded.
        return DeviceInfo.hasConnection() && (!configLoaded || (checkLocale && isLocaleChanged()));
    }

    /**
     * Deletes a single preferences key; used to drop legacy token entries once they have been
     * read.
     */
    private static void removeStoredUser(String tokenKey) {
        SharedPreferences idPrefs = App.getContext().getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor idEditor = idPrefs.edit();
        idEditor.remove(tokenKey);

        idEditor.commit();
    }

    /**
     * Keeps the override in memory and saves it, so loadLocaleOverride can read it back on a later
     * launch.
     */
    public final void setLocaleOverride(String locale) {
        this.localeName = locale;

        SharedPreferences.Editor editor = App.getContext().getSharedPreferences(configPrefsName,
                                                                                 Context.MODE_PRIVATE).edit();
        editor.putString("locale", this.localeName.toString());
        editor.commit();
    }

    public final boolean isConfigLoaded() {
        return configLoaded;
    }

    /**
     * Reads the flag under the same lock that loadConfigAsync holds while setting it.
     */
    public final boolean isConfigLoading() {
        synchronized (configLoading) {
            return configLoading;
        }
    }

    /**
     * Accepts any object; a ConfigListener added here also receives the config callbacks.
     */
    public final void addListener(Object listener) {
        listeners.register(listener);
    }

    public final void removeListener(Object listener) {
        listeners.unregister(listener);
    }

    public final void addConfigListener(ConfigListener listener) {
        if (listener != null) {
            listeners.register(listener);
        }
    }

    public final void removeConfigListener(ConfigListener listener) {
        if (listeners != null &&
            listener != null) {
            listeners.unregister(listener);
        }
    }

    public final String getLocaleOverride() {
        return this.localeName;
    }

    /**
     * True when no locale is recorded or the recorded one differs from the device default. It is
     * false only after getInstance or a config load recorded the same locale.
     */
    private boolean isLocaleChanged() {
        boolean result = true;
        if (this.locale != null && this.locale.equals(Locale.getDefault())) {
            result = false;
        }
        return result;
    }

    /**
     * Add a newsstand entry to the list.
     *
     * @param newsstand entry to add,
     */
    public static void addLocaleEntry(Newsstand newsstand) {
        synchronized (localeEntries) {
            localeEntries.add(newsstand);
        }
    }

    public static void clearLocaleEntries() {
        synchronized (localeEntries) {
            localeEntries.clear();
        }
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public static List getLocaleEntries() {
        synchronized (localeEntries) {
            return localeEntries;
        }
    }

    /**
     * Linear scan that returns the index of the last equal name, or -1 when there is no match or
     * the list hasn't been built.
     */
    public static int getLocaleIndex(String name) {
        int result = -1;

        if (localeNames != null && localeNames.length > 0) {
            CharSequence currentAppLanguageCompareObj;
            for(int index = 0; index < localeNames.length; index++) {
                currentAppLanguageCompareObj = localeNames[index];
                if (currentAppLanguageCompareObj.equals(name)) {
                    result = index;
                }
            }
        }

        return result;
    }

    /**
     * May read preferences through getCurrentUser when no user is in memory.
     */
    public final boolean hasCurrentUser() {
        return getCurrentUser() != null;
    }

    /**
     * Rewrites a buy issue URL so that it points at the configured mobile base URL; on smartphone
     * stores the issue page is replaced by the offer page.
     *
     * @param url the url to convert
     * @return the converted URL
     */
    public static String convertBuyIssueUrl(String url) {
        String result = url;

        AppConfig config = SessionManager.getInstance().getConfig();
        // URLs already on the mobile base, and all URLs while no config exists, pass through
        // unchanged.
        if (config != null && config.mobileBaseUrl != null && url != null
                && url.contains(config.mobileBaseUrl) == false) {
            String baseUrl = extractBaseUrl(url);

            if (baseUrl != null) {
                // Example: for a URL A/browse/issue.jsp?x and a mobile base B that contains
                // smartphone, A is swapped for B here and issue.jsp for offer.jsp below, giving
                // B/browse/offer.jsp?x. A URL with no /browse/ past index 0 keeps its own base.
                result = url.replace(baseUrl, config.mobileBaseUrl);
            }
            if (config.mobileBaseUrl.contains("smartphone") && result.contains("/issue.jsp?")) {
                result = result.replace("/issue.jsp?", "/offer.jsp?");
            }
        }
        return result;
    }

    /**
     * Returns the part before the first /browse/; a match at index 0, or no match, gives null.
     */
    private static String extractBaseUrl(String url) {
        String result = null;
        if (url != null) {
            int pos = url.indexOf("/browse/");
            if (pos > 0) {
                result = url.substring(0, pos);
            }
        }
        return result;
    }

    /**
     * Prefers the stored user choice. It falls back to the config's id only when a config exists
     * and was loaded for the current device locale; otherwise it returns null.
     */
    public final String getNewsstandId() {
        String result = getUserNewsstandId();

        if (result == null) {
            if (isLocaleChanged() || config == null) {
                result = null;
            } else {
                result = config.configNewsstandId;
            }
        }

        return result;
    }

    /**
     * Sends an APPWIDGET_UPDATE broadcast to all StackWidgetProvider widgets.
     */
    public static void broadcastWidgetUpdate() {
        // Caches the send time in milliseconds under WidgetCategoriesLastUpdate before
        // broadcasting.
        long times = System.currentTimeMillis();
        String.format("sending ts: %d", times);
        App.cacheSharedPreference("WidgetCategoriesLastUpdate", String.format("%d", times));
        int[] ID_arr;
        AppWidgetManager wm = AppWidgetManager.getInstance(App.getContext());
        // Only StackWidgetProvider widgets are addressed; when none are placed, the broadcast
        // carries an empty id array.
        ID_arr = wm.getAppWidgetIds(new ComponentName(App.getContext(), StackWidgetProvider.class));
        // Send the "UPDATE!" broadcast
        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ID_arr);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        App.getContext().sendBroadcast(intent);
    }

    /**
     * Returns the user selected newsstand ID falls back to "".
     *
     * @return
     */
    public static String getNewsstandIdOrEmpty() {
        String result = getActiveNewsstandId();

        if (result == null) {
            result  = "";
        }
        return result;
    }

    /**
     * Returns the user selected newsstand id, or else the one from the config.
     *
     * @return active newsstand id
     */
    public static String getActiveNewsstandId() {
        // The static cache comes first; getNewsstandId then rereads preferences and may fall back
        // to the config id.
        String result = AppConfig.newsstandId;
        SessionManager sessionManager = getInstance();

        if (result == null) {
            result = sessionManager.getNewsstandId();
        }
        return result;
    }

    /**
     * Uses the newly loaded config value first, then the value cached by the last load, then a
     * built-in default picked by whether the API base URL contains stg.
     */
    public final String getFacebookAppId() {
        String result;

        if (config != null && config.facebookAppId != null) {
            // we have just loaded config, so return just-loaded value
            result = config.facebookAppId;
        } else {
            // fall back to the cached value or the built-in default
            String defaultId = ApiClient.baseUrl.contains("stg")?"YOUR_FACEBOOK_APP_ID_STAGING":"YOUR_FACEBOOK_APP_ID";
            SharedPreferences sp = App.getContext().getSharedPreferences(configPrefsName,Context.MODE_PRIVATE);
            result = sp.getString("facebook_app_id", defaultId);
        }
        return result;
    }

    /**
     * Same fallback order as getFacebookAppId, using the cached gigya_api_key.
     */
    public final String getGigyaApiKey() {
        String result;

        if (config != null && config.gigyaApiKey != null) {
            result = config.gigyaApiKey;
        } else {
            // fall back to the cached value or the built-in default
            String defaultId = ApiClient.baseUrl.contains("stg")
                    ?"YOUR_GIGYA_API_KEY_STAGING"
                    :"YOUR_GIGYA_API_KEY";
            SharedPreferences sp = App.getContext().getSharedPreferences(configPrefsName,Context.MODE_PRIVATE);
            result = sp.getString("gigya_api_key", defaultId);
        }
        return result;
    }

}
