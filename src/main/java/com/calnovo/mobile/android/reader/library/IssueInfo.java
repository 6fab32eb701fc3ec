/*
 * Holds the summary of one issue: an id, a date parsed from a yyyy-MM-dd string, a title taken
 * from the type argument, a thumbnail URL, an entitlement id, and new and downloaded flags, all
 * set once by the constructor and read back through getters.
 */
package com.calnovo.mobile.android.reader.library;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Hold summary information about a publication issue
 * 
 */
public final class IssueInfo {
    public IssueInfo(String issueId, String strdate, String type, String thumbnailUrl, String entitlement,
            boolean newIssue, boolean downloaed) {
        this.issueId = issueId;
        Date date;
        try {
            // A string such as "2011-01-01" parses to midnight of that day in the default time
            // zone; text that fails to parse reaches the catch, which uses the current time
            // instead.
            date = DATE_FORMAT.parse(strdate);
        } catch (ParseException ex) {
            getClass().getSimpleName();
            ex.getMessage();
            date = new Date();
        }
        this.date = date;
        this.title = type;
        this.thumbnailUrl = thumbnailUrl;
        this.entitlementId = entitlement;
        this.newIssue = newIssue;
        this.downloaded = downloaed;
    }

    public final Date getDate() {
        return date;
    }

    public final String getTitle() {
        return title;
    }

    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public final boolean getNewIssue() {
        return newIssue;
    }

    public final boolean getDownloaded() {
        return downloaded;
    }

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private final String entitlementId;
    private final String issueId;
    private final Date date;
    private final String title;
    private final String thumbnailUrl;
    private boolean newIssue;
    private boolean downloaded;
}
