/*
 * Process-wide application object that, on startup, records itself as the shared context, loads
 * build flags and feature switches from boolean resources, creates or reloads a persistent
 * installation id, and resolves the build's service name and base URL from a separate settings
 * provider. Provider lookups read the first column of the first row, and a usable value is cached
 * in the "settings" shared preferences. Later lookups fall back to that cache and then to a
 * built-in default. Every accessor is static, so values read before onCreate runs are still their
 * field defaults.
 */
package com.calnovo.mobile.android.reader;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.calnenix.mobile.android.CalnenixApplication;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.notification.NotificationSettings;
import com.calnovo.mobile.android.reader.session.AuthBroadcasts;
import com.calnovo.mobile.android.reader.session.SessionManager;

import java.util.UUID;

public class App extends CalnenixApplication {
    private static boolean debug = true;
    private static boolean debugLogging = true;
    private static boolean verbose = false;
    private static boolean serviceNameResolved = false;
    /**
     * Cached by getLayoutMode; because the field is public, any assignment here overrides the
     * device-based choice, and assigning null makes the next call choose again.
     */
    public static String layoutMode = null;
    private static String installationUuid;
    /**
     * Set as the first step of onCreate and null before it; getContext, the preference helpers and
     * both provider lookups dereference it.
     */
    private static Application application;
    private static String buildType;
    private static int versionCode;
    private static String versionName;
    private static String sessionTag;
    private static String sessionSecret;
    /**
     * Opened lazily by cacheSharedPreference and reassigned on every loadSharedPreference call;
     * both use the same "settings" file that onCreate reads the installation id from.
     */
    private static SharedPreferences settingsPrefs;

    public static String getSessionTag() {
        return sessionTag;
    }

    public static void setSessionTag(String sessionToken) {
        App.sessionTag = sessionToken;
    }

    public static String getSessionSecret() {
        return sessionSecret;
    }

    public static void setSessionSecret(String sessionSecret) {
        App.sessionSecret = sessionSecret;
    }

    private static boolean layoutOverridden = false;
    private static boolean tabletMode = false;
    private static boolean phoneMode = false;
    private static boolean largeScreenEnabled = false;

    private static boolean newSdkEnabled = false;
    private static boolean cachingEnabled = false;
    private static boolean offlineEnabled = false;
    private static boolean analyticsEnabled = false;
    private static boolean pushEnabled = false;
    private static boolean newsstandEnabled = false;
    private static boolean searchEnabled = false;
    private static boolean premiumEnabled = false;
    private static boolean tabletPromoEnabled = false;
    private static boolean defaultEnabled = true;
    public static boolean gridEnabled = true;
    
    /**
     * Registered with AuthBroadcasts in onCreate; nothing in this class unregisters it.
     */
    private BroadcastReceiver settingsReceiver = new SettingsReceiver(this);

    public static boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    public static boolean isTabletMode() {
        return tabletMode;
    }

    public static boolean isPhoneMode() {
        return phoneMode;
    }

    public static boolean isLargeScreenEnabled() {
        return largeScreenEnabled;
    }

    public static boolean isNewSdkEnabled() {
        return newSdkEnabled;
    }

    public static boolean isPremiumEnabled() {
        return premiumEnabled;
    }

    public static boolean isCachingEnabled() {
        return cachingEnabled;
    }

    public static boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public static boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public static boolean isPushEnabled() {
        return pushEnabled;
    }

    public static boolean isNewsstandEnabled() {
        return newsstandEnabled;
    }

    public static boolean isSearchEnabled() {
        return searchEnabled;
    }

    public static boolean isTabletPromoEnabled() {
        return tabletPromoEnabled;
    }

    public static void disableDebugLogging() {
        if (!debugLogging) {
            App.class.getName();
        }
        debugLogging = false;
    }

    public static void enableDebugLogging() {
        if (debugLogging) {
            App.class.getName();
        }
        debugLogging = true;
    }

    public static void setVerbose(boolean enabled) {
        verbose = enabled;
    }

    public static boolean isVerbose() {
        return verbose;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebugLogging() {
        return debugLogging;
    }

    /**
     * Root of the settings app's content provider; the lookups below query a path under it and use
     * only the first column of the first returned row.
     */
    private static final Uri settingsUri = Uri.parse("content://com.calnovo.android.settings.provider");
    public static final Uri downloadedServiceUri = Uri.withAppendedPath(settingsUri, "DownloadedService");
    public static final Uri preloadedServiceUri = Uri.withAppendedPath(settingsUri, "PreloadedService");
    public static final Uri baseUrlUri = Uri.withAppendedPath(settingsUri, "BaseUrl");
    public static final Uri ignoreMinReqsUri = Uri.withAppendedPath(settingsUri, "IgnoreMinReqs");
    public static final Uri libLayoutUri = Uri.withAppendedPath(settingsUri, "LibLayout");

    @Override
    public void onCreate() {
        // Assigned before super.onCreate and every later step, because resolveApplicationName and
        // the preference helpers read this static field rather than the instance.
        application = this;

        debug = getResources().getBoolean(R.bool.appDebugMode);

        super.onCreate();
        FlurryAgent.setContinueSessionMillis(60000L);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.setLogEvents(true);

        AuthBroadcasts.registerAuthReceiver(settingsReceiver);

        NotificationSettings.initialize();

        // The id is generated only on a launch that finds no stored value; the synchronous commit
        // stores it before startup continues, so every later launch reads the same id back.
        SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
        App.installationUuid = prefs.getString("installationUuid", null);

        if (App.installationUuid == null) {
            App.installationUuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("installationUuid", App.installationUuid);
            editor.commit();
        }

        ApplicationInfo appInfo = getApplicationInfo();

        boolean updatedSystemApp = (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        boolean systemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, versionCode falls back to 0 and versionName to an empty
        // string.
        versionCode = pInfo != null ? pInfo.versionCode : 0;
        versionName = pInfo != null ? pInfo.versionName : "";

        // preloaded builds are system apps, whether updated or not
        buildType = resolveApplicationName(updatedSystemApp || systemApp);

        // capabilityLevel is compared with 30 twice: large-screen mode also needs the
        // layout-override resource, while defaultEnabled depends on the heap value alone. For
        // example, a heap value of 24 leaves both false even when is_large_screen_enabled is true.
        int capabilityLevel = DeviceInfo.getHeapSize();

        // Both modes are reset first so they stay off whenever enable_layout_overrides is false;
        // phoneMode, by contrast, is always read from its resource.
        tabletMode = false;
        largeScreenEnabled = false;
        layoutOverridden = getResources().getBoolean(R.bool.enable_layout_overrides);
        if (layoutOverridden) {
            tabletMode = getResources().getBoolean(R.bool.is_tablet_mode);
            if (capabilityLevel >= 30) {
                largeScreenEnabled = getResources().getBoolean(R.bool.is_large_screen_enabled);
            }
        }

        defaultEnabled = capabilityLevel >= 30;
        phoneMode = getResources().getBoolean(R.bool.is_phone_mode);
        newSdkEnabled = getResources().getBoolean(R.bool.is_app_newsdk_enabled);
        premiumEnabled = getResources().getBoolean(R.bool.is_app_premium_enabled);
        cachingEnabled = getResources().getBoolean(R.bool.enable_issue_cache);
        offlineEnabled = getResources().getBoolean(R.bool.enable_offline);
        analyticsEnabled = getResources().getBoolean(R.bool.enable_analytics);
        pushEnabled = getResources().getBoolean(R.bool.enable_push_notifications);
        newsstandEnabled = getResources().getBoolean(R.bool.enable_newsstand);
        tabletPromoEnabled = getResources().getBoolean(R.bool.enable_tablet_promotion);
        
        // Placed after every flag assignment, so anything the config load reads from App's static
        // switches already sees the startup values.
        if (SessionManager.getInstance().needsConfigLoad(false))
        {
            SessionManager.getInstance().loadConfigAsync();
        }
        
    }

    public static Context getContext() {
        return application;
    }

    public static String getInstallationUuid() {
        return installationUuid;
    }

    public static String getBuildType() {
        return buildType;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static boolean isServiceNameResolved() {
    	return serviceNameResolved;
    }
    
    public static void setServiceNameResolved(boolean resolved) {
    	serviceNameResolved = resolved;
    }
    
    /**
     * Redirects the user to the splash screen if they are not logged in.
     *
     * @param act
     *        The activity context.
     *
     * @return True if the user is logged in; otherwise, false.
     */
    public static boolean ensureLoggedIn(Activity act) {
        // With no current user, the activity both starts the splash screen and finishes itself;
        // callers should stop their own setup when this returns false, because the activity is
        // already finishing.
        if (SessionManager.getInstance().getCurrentUser() == null) {
            act.startActivity(ActivityIntents.splashScreenIntent);
            act.finish();
            return false;
        }

        return true;
    }

    public static void postToHandler(Entitlement ent, Handler mHandler, Activity activity) {
        // The task runs later on the handler's thread, not during this call.
        mHandler.post(new ActivityTask(ent, activity));
    }

    /**
     * Resolves a service name from the settings application.
     */
    public final String resolveApplicationName(boolean isPreloaded) {
        // Lookup order is the provider value, then the cached preference, then the resource
        // default. A provider value that trims to one character or less, e.g. " x ", counts as
        // absent and is not cached, so the cached value is used instead.
        String s = null;
        String defaultValue = isPreloaded ? application.getResources().getString(R.string.appPreloaded) : application.getResources().getString(R.string.appDownloaded);

        Cursor cursor = null;
        try {
            ContentResolver cr = getContentResolver();
            if (isPreloaded) {
                cursor = cr.query(preloadedServiceUri, null, null, null, null);
            } else {
                cursor = cr.query(downloadedServiceUri, null, null, null, null);
            }
            
            if (cursor != null && cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    s = cursor.getString(0);
                    if (s == null || s.trim().length() <= 1) {
                    	s = null;
                    }
                    cacheSharedPreference("ApplicationNameServiceKey", s);
                }
            }
            
            if (s == null) {
                s = loadSharedPreference("ApplicationNameServiceKey",
                                         defaultValue);
            }
            // Checked after the fallback, so a literal "null" from either the provider or the
            // preference cache ends in the catch below, which substitutes the default; the cursor
            // is closed either way.
            if ("null".equals(s)) {
                throw new IllegalArgumentException("App service name is set to the string 'NULL'");
            }
        } catch (Exception e) {
            s = defaultValue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return s;
    }

    /**
     * Resolves the base url from the settings application.
     */
    public static String getBaseUrl() {

        String url = null;

        Cursor cursor = null;
        try {
            ContentResolver cr = App.application.getContentResolver();
            cursor = cr.query(baseUrlUri, null, null, null, null);
            
            if (cursor != null && cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    url = cursor.getString(0);
                    url = ApiClient.normalizeUrl(url);
                    
                    if (url != null) {
                        url = url.trim();
                        if (url.indexOf("http") > 0) {
                            url = url.substring(url.indexOf("http"));
                        }
                    }

                    cacheSharedPreference("BaseUrl", url);
                    return (url != null && url.length() > 1) ? url : "https://services.example/";
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        url = loadSharedPreference("BaseUrl", "https://services.example/");
        return url;
    }

    /**
     * Determines whether the settings app is installed.
     */
    public static boolean isSettingsAppInstalled() {

        try {
            // Looking up the package with no flags only checks that it exists; any failure, not
            // just a missing package, reports false.
            application.getPackageManager().getPackageInfo("com.calnovo.android.settings", 0);
        } catch (PackageManager.NameNotFoundException e) {
            String errorMessage = "PackageManager.NameNotFoundException: " + e.toString();
            return false;
        } catch (Exception e) {
            return false;
        }

        return true;
    }
	
	
	/**
	 * Returns the library layout mode, choosing it from the device on first use.
	 */
	public static String getLayoutMode() {
		
		if (layoutMode != null) {
			return layoutMode;
		}
		
		// Computed once and kept in the static field, so later device changes are not seen until
		// layoutMode is set back to null.
		if (!DeviceInfo.isGridLayoutPreferred()) {
			layoutMode = "List";
		} else {
			layoutMode = "Grid";
		}
		
		return layoutMode;
	}
	
    /**
     * Caches a setting value in the shared settings preferences.
     */
    public static boolean cacheSharedPreference(String settingsKey, String settingsValue) {

        // Null values are never written and yield false; the method returns true only when a write
        // was attempted and the commit succeeded, and any exception also returns false.
        try {
            boolean success = false;
            if (settingsValue != null) {
                if (settingsPrefs == null) {
                    Context appContext = application.getBaseContext();
                    settingsPrefs = appContext.getSharedPreferences("settings",
                                                                    Context.MODE_MULTI_PROCESS);
                }
                
                String cachedValue = settingsPrefs.getString(settingsKey, null);
                
                if (cachedValue != settingsValue) {
    	            SharedPreferences.Editor editor = settingsPrefs.edit();
    	            editor.putString(settingsKey, settingsValue);
    	            success = editor.commit();
                }
            }
            return success;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Retrieves a cached setting value from the shared settings preferences.
     */
    public static String loadSharedPreference(String settingsKey, String defaultValue) {
        // Starts from the default, so any failure, such as application still being null before
        // onCreate, returns defaultValue.
        String settingsValue = defaultValue;

        try {
            Context appContext = application.getBaseContext();
            // The file is reopened on every call; with MODE_MULTI_PROCESS, that lets reads pick up
            // changes written by other processes, while cacheSharedPreference reuses the handle
            // once it is open.
            settingsPrefs = appContext.getSharedPreferences("settings", Context.MODE_MULTI_PROCESS);
            settingsValue = settingsPrefs.getString(settingsKey, defaultValue);
        } catch (Exception e) {
        }
        return settingsValue;
    }

    public static boolean isGridEnabled() {
		return gridEnabled;
	}

	public static void setGridEnabled(boolean gridEnabled) {
		App.gridEnabled = gridEnabled;
	}

}
