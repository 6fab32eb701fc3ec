package com.calnovo.mobile.android.reader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.DeviceInfo;

/**
 * The state of the active network connection.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * @return True if there is an active, connected network
     */
    public static boolean isOnline() {
        return DeviceInfo.hasConnection();
    }

    public static boolean isNetworkUnavailable() {
        return !isOnline();
    }

    /**
     * @return True when the connected network is a mobile (cellular) one
     */
    public static boolean isMobileNetwork() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * @return True when the connected network is Wi-Fi
     */
    public static boolean isOnWifi() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return True when no network lets the app reach the service
     */
    public static boolean isConnectionTypeBlocked() {
        return !isOnline();
    }
}
