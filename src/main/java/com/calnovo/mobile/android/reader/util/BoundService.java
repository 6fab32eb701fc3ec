package com.calnovo.mobile.android.reader.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Class for service that implements the binder pattern
 *
 */
public class BoundService extends Service
{

    /**
     * Each bind returns a new binder holding this instance, so clients in the same process can
     * call the service directly.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return new LocalBinder(this);
    }
}
