/*
 * Adds to a resource download the publication, issue and excerpt ids that TokenPool groups
 * downloads by. It also holds a timestamp that TokenPriorityComparator uses to break ties between
 * equal priorities. The ids have no setters, so they do not change after construction. The
 * timestamp starts at the creation time, and IssueTokenQueue resets it for page tokens. In a
 * parcel, the three ids follow the superclass data and are read back in the same order.
 */
package com.calnovo.mobile.android.reader.resources.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Specialized ResourceDownload class that stores information about the publication and issue it may belong to in
 * addition to the ResourceDownload data.
 */
public class DownloadToken extends ResourceDownload
{
    private final String mPubId;
    private final String mIssueId;
    private String mExcerptId;
    /**
     * Milliseconds from System.currentTimeMillis; among tokens of equal priority, the smaller
     * value is served first.
     */
    private long mTimestamp;

    public DownloadToken(int priority, String downloadUrl, String destPath, String pubId, String issueId,
                         String excerpId)
    {
        super(priority, downloadUrl, destPath);
        mExcerptId = null;
        mIssueId = issueId;
        mPubId = pubId;
        mExcerptId = excerpId;
        mTimestamp = System.currentTimeMillis();
    }

    public DownloadToken(int priority, String downloadUrl, String destPath, String pubId, String issueId)
    {
        this(priority, downloadUrl, destPath, pubId, issueId, null);
    }

    protected DownloadToken(Parcel source)
    {
        super(source);
        mExcerptId = null;

        // Must read in the order writeToParcel writes: pubId, issueId, excerptId.
        mPubId = source.readString();
        mIssueId = source.readString();
        mExcerptId = source.readString();
    }

    public String getIssueId()
    {
        return mIssueId;
    }

    public String getPubId()
    {
        return mPubId;
    }

    public long getTimestamp()
    {
        return mTimestamp;
    }

    public String getExcerptId()
    {
        return mExcerptId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeString(mPubId);
        dest.writeString(mIssueId);
        dest.writeString(mExcerptId);
    }

    public static final Parcelable.Creator CREATOR = new DownloadTokenCreator();

    public void setTimestamp(long timestamp)
    {
        mTimestamp = timestamp;
    }
}
