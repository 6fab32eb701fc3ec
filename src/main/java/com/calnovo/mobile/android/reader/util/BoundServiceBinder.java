package com.calnovo.mobile.android.reader.util;

import android.os.Binder;

/**
 * Binder class for service activities
 *
 */
public abstract class BoundServiceBinder extends Binder
{
    /**
     * Lets a connection reach the service without knowing the concrete binder class.
     */
    public abstract BoundService getService();
}
