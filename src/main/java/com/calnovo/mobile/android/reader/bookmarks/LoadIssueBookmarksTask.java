/*
 * Loads the current user's bookmarks for one publication and issue, matching all three columns,
 * and reports exactly one list through notifyLoaded. Without a signed-in user the list is empty
 * and the database is not opened.
 */
package com.calnovo.mobile.android.reader.bookmarks;

import android.database.Cursor;

import com.calnovo.mobile.android.reader.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

final class LoadIssueBookmarksTask implements Runnable {
    final BookmarkDao dao;
    final String pubId;
    final String issueId;

    LoadIssueBookmarksTask(BookmarkDao dao, String pubId, String issueId) {
        this.dao = dao;
        this.pubId = pubId;
        this.issueId = issueId;
    }

    @Override
    public final void run() {
        List bookmarks = new ArrayList();
        if (SessionManager.getInstance().hasCurrentUser()) {
            String selection = "pub_id=? AND issue_id=? AND user_id=?";
            // String.valueOf turns a null id into the text "null", so a null pubId or issueId
            // matches only rows storing that literal text.
            String[] selectionArgs = {String.valueOf(pubId), String.valueOf(issueId),
                    String.valueOf(SessionManager.getInstance().getCurrentUser().getUserId())};
            dao.open();
            Cursor cursor = dao.database.query("bookmark", dao.columns, selection, selectionArgs, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                bookmarks.add(BookmarkDao.fromCursor(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            dao.close();
            dao.notifyLoaded(bookmarks);
        } else {
            dao.notifyLoaded(bookmarks);
        }
    }
}
