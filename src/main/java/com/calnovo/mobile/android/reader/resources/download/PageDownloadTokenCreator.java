/*
 * Parcelable creator for PageDownloadToken, so a parcelled page token comes back as a
 * PageDownloadToken with its page number, not as a plain DownloadToken.
 */
package com.calnovo.mobile.android.reader.resources.download;

import android.os.Parcel;
import android.os.Parcelable;

final class PageDownloadTokenCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new PageDownloadToken(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new PageDownloadToken[size];
    }
}
