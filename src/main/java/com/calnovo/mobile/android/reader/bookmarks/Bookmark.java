package com.calnovo.mobile.android.reader.bookmarks;

import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

import java.io.Serializable;

/**
 * Bookmark object.
 */
public final class Bookmark
        implements Serializable, Comparable {
    /**
     * Row id from the _id column. It stays 0 until the object is read back from the database.
     */
    private long id;
    private String pubId;
    private String issueId;
    private int spreadPageNumber;
    private int displayPageNumber;
    private String name;
    private String issueDate;
    private long createTimestamp;
    private String leftPagePath;
    private String rightPagePath;
    /**
     * Which page of the spread is marked: 0, 1 or 2. The dialog and the list decide indicator
     * visibility from this value.
     */
    private int pageFocus;

    /**
     * The sort order is read from preferences on every comparison. 0 compares creation timestamps,
     * 1 compares names, and any other value reports every pair as equal.
     */
    @Override
    public final int compareTo(Object another) {
        Bookmark rightBm = (Bookmark) another;
        int result = 0;
        switch (getSortOrder()) {
            case 0:
                // A three-way comparison is used because subtracting two longs cannot be narrowed
                // to int without losing the sign. For example, timestamps 1000 and 5000 give -1.
                result = createTimestamp < rightBm.createTimestamp ? -1
                        : (createTimestamp == rightBm.createTimestamp ? 0 : 1);
                break;
            case 1:
                // This is a case-sensitive lexical comparison, so "Zoo" sorts before "apple". This
                // bookmark's name must be non-null.
                result = name.compareTo(rightBm.name);
            default:
                break;
        }
        return result;
    }

    /**
     * Returns the id.
     * @return The id
     */
    public final long getId() {
        return id;
    }

    /**
     * Sets the id.
     * @param value The id
     */
    public final void setId(long value) {
        this.id = value;
    }

    /**
     * Returns the publication id.
     * @return The publication id
     */
    public final String getPubId() {
        return pubId;
    }

    /**
     * Sets the publication id.
     * @param value The publication id
     */
    public final void setPubId(String value) {
        this.pubId = value;
    }

    /**
     * Returns the issue id.
     * @return The issue id
     */
    public final String getIssueId() {
        return issueId;
    }

    /**
     * Sets the issue id.
     * @param value The issue id
     */
    public final void setIssueId(String value) {
        this.issueId = value;
    }

    /**
     * Returns spread number for a bookmark.
     * @return The spread number
     */
    public final int getSpreadPageNumber() {
        return spreadPageNumber;
    }

    /**
     * Sets spread number for a bookmark.
     * @param value The spread number
     */
    public final void setSpreadPageNumber(int value) {
        this.spreadPageNumber = value;
    }

    /**
     * Returns the display page number for the bookmark.
     * @return The display page number
     */
    public final int getDisplayPageNumber() {
        return displayPageNumber;
    }

    /**
     * Sets the display page number for the bookmark.
     * @param value The display page number
     */
    public final void setDisplayPageNumber(int value) {
        this.displayPageNumber = value;
    }

    /**
     * Sets the issue date.
     * @param value The issue date
     */
    public final void setIssueDate(String value) {
        this.issueDate = value;
    }

    /**
     * Returns the bookmark name.
     * @return The bookmark name
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets the bookmark name.
     * @param value The bookmark name
     */
    public final void setName(String value) {
        this.name = value;
    }

    /**
     * Returns the bookmark creation timestamp.
     * @return The bookmark creation timestamp
     */
    public final long getCreateTimestamp() {
        return createTimestamp;
    }

    /**
     * Sets the bookmark creation timestamp.
     * @param value The bookmark creation timestamp
     */
    public final void setCreateTimestamp(long value) {
        this.createTimestamp = value;
    }

    /**
     * Returns the left page thumbnail path.
     * @return The left page thumbnail path
     */
    public final String getLeftPagePath() {
        return leftPagePath;
    }

    /**
     * Sets the left page thumbnail path.
     * @param value The left page thumbnail path
     */
    public final void setLeftPagePath(String value) {
        this.leftPagePath = value;
    }

    /**
     * Returns the right page thumbnail path.
     * @return The right page thumbnail path
     */
    public final String getRightPagePath() {
        return rightPagePath;
    }

    /**
     * Sets the right page thumbnail path.
     * @param value The right page thumbnail path
     */
    public final void setRightPagePath(String value) {
        this.rightPagePath = value;
    }

    /**
     * Returns the page focus.
     * @return The page focus
     */
    public final int getPageFocus() {
        return pageFocus;
    }

    /**
     * Sets the page focus.
     * @param value The page focus
     */
    public final void setPageFocus(int value) {
        this.pageFocus = value;
    }

    /**
     * Sets the sort order.
     * Sort order:
     * 0 - By timestamp
     * 1 - By name
     */
    public static void setSortOrder(int value) {
        // commit() writes synchronously, so later compareTo calls see the new order at once.
        SettingsPrefs.getPrefs().edit().putInt("bookmark_sort_order", value).commit();
    }

    /**
     * Returns the sort order.
     * Sort order:
     * 0 - By timestamp
     * 1 - By name
     */
    public static int getSortOrder() {
        // Falls back to 0 (by timestamp) when nothing has been stored yet.
        return SettingsPrefs.getPrefs().getInt("bookmark_sort_order", 0);
    }

    /**
     * Compares content, not the row id. Publication, issue, name, spread number and page focus
     * must all be equal. Display page, paths and timestamp are ignored. A null argument gives
     * false. This object's pubId, issueId and name must be non-null.
     */
    public final boolean matches(Bookmark bookmark) {
        if (bookmark == null) {
            return false;
        } else {
            return pubId.equals(bookmark.pubId)
                && issueId.equals(bookmark.issueId)
                && name.equals(bookmark.name)
                && spreadPageNumber == bookmark.spreadPageNumber
                && pageFocus == bookmark.pageFocus;
        }
    }
}
