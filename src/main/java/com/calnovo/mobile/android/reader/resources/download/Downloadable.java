/*
 * Contract that the queue and worker use for a request: where to save, what to fetch, an
 * adjustable priority, and callbacks for the final outcome.
 */
package com.calnovo.mobile.android.reader.resources.download;

import android.os.Parcelable;

public interface Downloadable extends Parcelable {
    String getResourceFileAddress();
    String getResourceURL();
    int getPriority();
    void setPriority(int priority);
    int retry();
    void failed();
    void ready();
    long getDownloadedSize();
    void setDownloadedSize(long size);
}
