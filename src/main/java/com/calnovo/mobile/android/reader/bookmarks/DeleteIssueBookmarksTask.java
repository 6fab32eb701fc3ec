/*
 * Deletes every row with the issue's publication and issue ids, whatever their user_id, then calls
 * notifyChanged instead of notifyDeleted and reports no individual Bookmark.
 */
package com.calnovo.mobile.android.reader.bookmarks;

import com.calnovo.mobile.android.reader.content.Entitlement;

final class DeleteIssueBookmarksTask implements Runnable {
    final BookmarkDao dao;
    final Entitlement issue;

    DeleteIssueBookmarksTask(BookmarkDao dao, Entitlement issue) {
        this.dao = dao;
        this.issue = issue;
    }

    @Override
    public final void run() {
        String selection = "pub_id=? AND issue_id=?";
        String[] selectionArgs = {String.valueOf(issue.getPubId()), String.valueOf(issue.getIssueId())};
        dao.open();
        dao.database.delete("bookmark", selection, selectionArgs);
        dao.close();
        dao.notifyChanged();
    }
}
