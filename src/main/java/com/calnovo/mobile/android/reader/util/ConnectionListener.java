package com.calnovo.mobile.android.reader.util;

/**
 * Interface for classes that listen for connectivity events
 *
 */

public interface ConnectionListener
{
    /**
     * Called when connectivity is lost
     */
    public void onConnectionLost();

    /**
     * Called when wifi connection is lost
     */
    public void onWifiConnectionLost();

    /**
     * Called when connection is reestablished
     */
    public void onConnectionReestablished();
}
