/*
 * Parcelable creator for DownloadToken: it rebuilds a token through the protected Parcel
 * constructor and allocates typed DownloadToken arrays.
 */
package com.calnovo.mobile.android.reader.resources.download;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadTokenCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new DownloadToken(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new DownloadToken[size];
    }
}
