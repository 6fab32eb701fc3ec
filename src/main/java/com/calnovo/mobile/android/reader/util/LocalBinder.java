/*
 * Binder that BoundService.onBind returns, holding that service instance so a
 * BoundServiceConnection can fetch it through getService.
 */
package com.calnovo.mobile.android.reader.util;

/**
 * local binder for service
 *
 */
final class LocalBinder extends BoundServiceBinder
{
    final BoundService service;

    LocalBinder(BoundService boundservice)
    {
        service = boundservice;
    }

    @Override
    public final BoundService getService()
    {
        return service;
    }
}
