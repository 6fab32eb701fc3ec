package com.calnovo.mobile.android.reader.bookmarks;

/**
 * Bookmark manager for an issue.
 */
public final class IssueBookmarkManager extends BookmarkManager {
    /**
     * Only load() differs: it is limited to this publication and issue. Everything else is
     * inherited.
     */
    private String pubId;
    private String issueId;

    /**
     * @param pubId The publication id
     * @param issueId The issue id
     */
    public IssueBookmarkManager(String pubId, String issueId) {
        this.pubId = pubId;
        this.issueId = issueId;
    }

    @Override
    public final void load() {
        dao.loadIssue(pubId, issueId);
    }
}
