/*
 * Forwards the base receiver's connectivity callbacks to one ConnectionListener: connected goes to
 * onConnectionReestablished, wifi lost to onWifiConnectionLost, and disconnected to
 * onConnectionLost.
 */
package com.calnovo.mobile.android.reader.util;

import com.calnovo.mobile.android.reader.view.BaseConnectivityChangeReceiver;

/**
 * Listener that can notify elements that connectivity was lost/reestablished
 */
public class ConnectivityChangeReceiver extends BaseConnectivityChangeReceiver
{
    private ConnectionListener listener;

    /**
     * Private, so code outside the class can build one only through the constructor that takes a
     * listener.
     */
    private ConnectivityChangeReceiver()
    {
    }

    public ConnectivityChangeReceiver(ConnectionListener cl)
    {
        listener = cl;
    }

    @Override
    protected final void onConnected()
    {
        listener.onConnectionReestablished();
    }

    @Override
    protected final void onWifiLost()
    {
        listener.onWifiConnectionLost();
    }

    @Override
    protected final void onDisconnected()
    {
        listener.onConnectionLost();
    }
}
