/*
 * Base ServiceConnection for services bound through a BoundServiceBinder. On connect, it takes the
 * service from the binder and passes it to onServiceReady. On disconnect, it calls
 * onServiceUnbound and then forgets the service. Subclasses override these two hooks, which do
 * nothing by default.
 */
package com.calnovo.mobile.android.reader.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Provides a convenience class for service connections
 *
 */
public class BoundServiceConnection implements ServiceConnection
{
    private BoundService service;

    @Override
    public void onServiceConnected(ComponentName name, IBinder ibinder)
    {
        // Only a BoundServiceBinder is accepted; any other binder throws ClassCastException here,
        // before the try below.
        service = ((BoundServiceBinder) ibinder).getService();

        BoundService service;
        try
        {
            service = getService();
        } catch (ClassCastException e)
        {
            Class<?> callerClass = getClass().getDeclaringClass();
            throw new IllegalArgumentException("Trying to connect to " + getService().getClass().getSimpleName() + " in "
                + (callerClass != null ? callerClass.getSimpleName() : " ... "));
        }
        onServiceReady(service);
    }

    protected void onServiceUnbound()
    {
    }

    protected void onServiceReady(BoundService service)
    {
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname)
    {
        onServiceUnbound();
        service = null;
    }

    private BoundService getService() throws ClassCastException
    {
        try
        {
            return service;
        } catch (ClassCastException e)
        {
            throw new RuntimeException(e);
        }
    }
}
