/*
 * Turns connectivity broadcasts into at most one of three callbacks per broadcast by comparing the
 * active network with the connection and wifi state seen on the previous broadcast. Subclasses are
 * registered with the filter from getConnectivityIntentFilter and implement onDisconnected,
 * onWifiLost and onConnected. The remembered state is static, so every instance and subclass in
 * the process shares it.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class BaseConnectivityChangeReceiver extends BroadcastReceiver {

  /**
   * Both flags start true, so a first broadcast with no network calls onDisconnected and one on
   * mobile data calls onWifiLost.
   */
  private static boolean wasConnected = true;
  private static boolean hasWifi = true;

  @Override
  public void onReceive(final Context context, final Intent intent) {
    boolean disconnected, noWifi;
    ConnectivityManager cm = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    disconnected = info == null || !info.isConnected();
    // When info is null, disconnected is true and the || stops before info.getType() is reached.
    noWifi = disconnected || info.getType() != ConnectivityManager.TYPE_WIFI;
    /*
     * Only one callback per change: losing the connection wins over losing
     * wifi, which wins over getting connected again.
     */
    if (wasConnected && disconnected) {
      wasConnected = false;
      onDisconnected();
    } else if (hasWifi && noWifi) {
      onWifiLost();
    } else if (!wasConnected && !disconnected) {
      onConnected();
    }
    hasWifi = !noWifi;
    wasConnected = !disconnected;

  }

  public static IntentFilter getConnectivityIntentFilter() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    return filter;
  }

  /**
   * On connection lost.
   */
  protected abstract void onDisconnected();

  /**
   * On wifi lost.
   */
  protected abstract void onWifiLost();
  
  /**
   * On connected again.
   */
  protected abstract void onConnected();
}
