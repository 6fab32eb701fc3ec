/*
 * A plain Downloadable holding a priority, a target path, a URL and a downloaded size, and it can
 * travel through a Parcel. Its failed and ready callbacks do nothing, and equality depends only on
 * the path and URL.
 */
package com.calnovo.mobile.android.reader.resources.download;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceDownload implements Downloadable {
    private int mPriority = 0;
    /**
     * Changed only by retry(). It is not written to the parcel, so a parcelled copy restarts at 0.
     */
    private int mRetry = 0;
    private String mResourceFileAddress = null;
    private String mURL = null;
    private long mDownloadedSize;

    public ResourceDownload(int priority, String address, String URL) {
        mPriority = priority;
        mResourceFileAddress = address;
        mURL = URL;
        mDownloadedSize = 0;
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public void setPriority(int priority) {
        mPriority = priority;
    }

    @Override
    public String getResourceFileAddress() {
        return mResourceFileAddress;
    }

    @Override
    public int retry() {
        // Pre-increment, so the first call returns 1.
        return ++mRetry;
    }

    @Override
    public void failed() {
    }

    @Override
    public String getResourceURL() {
        return mURL;
    }

    @Override
    public void ready() {
    }

    @Override
    public long getDownloadedSize() {
        return mDownloadedSize;
    }

    @Override
    public void setDownloadedSize(long size) {
        mDownloadedSize = size;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof ResourceDownload) {
            ResourceDownload resourceDownload = (ResourceDownload)obj;
            // Priority, retry count and size are ignored, so a request requeued with a lowered
            // priority still equals the original.
            if (resourceDownload.mResourceFileAddress.equals(mResourceFileAddress) && resourceDownload.mURL.equals(mURL)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Sums the hashes of the same two fields equals compares, keeping hashCode consistent with
        // equals.
        return mResourceFileAddress.hashCode() + mURL.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order must match the Parcel constructor below.
        dest.writeInt(mPriority);
        dest.writeString(mResourceFileAddress);
        dest.writeString(mURL);
        dest.writeLong(mDownloadedSize);
    }

    /**
     * Reads in writeToParcel's order: int, string, string, long.
     */
    protected ResourceDownload(Parcel in) {
        mPriority = in.readInt();
        mResourceFileAddress = in.readString();
        mURL = in.readString();
        mDownloadedSize = in.readLong();
    }

    /**
     * Required by the Parcelable contract to rebuild instances.
     */
    public static final Parcelable.Creator CREATOR = new ResourceDownloadCreator();
}
