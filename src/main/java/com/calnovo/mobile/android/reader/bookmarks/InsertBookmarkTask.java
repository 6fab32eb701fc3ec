/*
 * Inserts one bookmark row on the DAO's background thread, tagged with the current session user,
 * then reads the row back so the listener receives a Bookmark carrying the database-assigned id.
 */
package com.calnovo.mobile.android.reader.bookmarks;

import android.content.ContentValues;
import android.database.Cursor;

import com.calnovo.mobile.android.reader.session.SessionManager;

final class InsertBookmarkTask implements Runnable {
    final String pubId;
    final String issueId;
    final int displayPageNumber;
    final int spreadPageNumber;
    final String issueDate;
    final String leftPagePath;
    final String rightPagePath;
    final BookmarkDao dao;
    final String bookmarkName;
    final long createTimestamp;
    final int pageFocus;

    InsertBookmarkTask(BookmarkDao dao, String pubId, String issueId, int displayPageNumber,
                       int spreadPageNumber, String issueDate, String leftPagePath, String rightPagePath,
                       String bookmarkName, long createTimestamp, int pageFocus) {
        this.dao = dao;
        this.pubId = pubId;
        this.issueId = issueId;
        this.displayPageNumber = displayPageNumber;
        this.spreadPageNumber = spreadPageNumber;
        this.issueDate = issueDate;
        this.leftPagePath = leftPagePath;
        this.rightPagePath = rightPagePath;
        this.bookmarkName = bookmarkName;
        this.createTimestamp = createTimestamp;
        this.pageFocus = pageFocus;
    }

    @Override
    public final void run() {
        ContentValues values = new ContentValues();
        values.put("pub_id", pubId);
        values.put("issue_id", issueId);
        values.put("display_page_number", displayPageNumber);
        values.put("spread_page_number", spreadPageNumber);
        values.put("issue_date", issueDate);
        values.put("left_page_path", leftPagePath);
        values.put("right_page_path", rightPagePath);
        values.put("bookmark_name", bookmarkName);
        values.put("bookmark_create_timestamp", createTimestamp);
        values.put("page_focus", pageFocus);
        // With no signed-in user the row gets a null user_id, and the load tasks, which match on
        // user_id=?, never return it.
        values.put("user_id", SessionManager.getInstance().hasCurrentUser()
                ? SessionManager.getInstance().getCurrentUser().getUserId()
                : null);

        dao.open();

        // insert returns the new row's _id, which is then used to query that same row.
        long id = dao.database.insert("bookmark", null, values);
        Cursor cursor = dao.database.query("bookmark", dao.columns, "_id = " + id, null, null, null, null);
        // Positions the cursor on the single matching row, which fromCursor requires.
        cursor.moveToFirst();
        Bookmark bookmark = BookmarkDao.fromCursor(cursor);
        cursor.close();

        // The database is closed before notifying, so the listener runs after the write is
        // finished.
        dao.close();
        dao.notifyInserted(bookmark);
    }
}
