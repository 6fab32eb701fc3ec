/*
 * Parcelable.Creator for ResourceDownload that rebuilds one from a Parcel through its protected
 * constructor and makes typed arrays.
 */
package com.calnovo.mobile.android.reader.resources.download;

import android.os.Parcel;
import android.os.Parcelable;

final class ResourceDownloadCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new ResourceDownload(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResourceDownload[size];
    }
}
