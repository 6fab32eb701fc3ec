/*
 * Download token that also carries a page number; IssueTokenQueue counts these tokens to report
 * whether an issue still has page downloads waiting. In a parcel, the page number comes as an int
 * after the DownloadToken data.
 */
package com.calnovo.mobile.android.reader.resources.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Token for issue resource downloads, specialized in that this download
 * contains page images for a given issue.
 */
public class PageDownloadToken extends DownloadToken
{
    private final int mPageNumber;

    public PageDownloadToken(int priority, String downloadUrl, String destPath, String pubId,
                             String issueId, String excerptId,int pageNumber)
    {
        super(priority, downloadUrl, destPath, pubId, issueId, excerptId);
        mPageNumber = pageNumber;
    }

    public int getPageNumber()
    {
        return mPageNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(mPageNumber);
    }

    public static final Parcelable.Creator CREATOR = new PageDownloadTokenCreator();

    protected PageDownloadToken(Parcel source) {
        super(source);

        // Read last, matching writeToParcel, after the superclass has read its fields.
        mPageNumber = source.readInt();
    }
}
