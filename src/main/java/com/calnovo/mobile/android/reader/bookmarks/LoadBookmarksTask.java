package com.calnovo.mobile.android.reader.bookmarks;

import android.database.Cursor;

import com.calnovo.mobile.android.reader.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every bookmark of the current session user and reports exactly one list through
 * notifyLoaded; with no user it reports an empty list without opening the database.
 */
final class LoadBookmarksTask implements Runnable {
    final BookmarkDao dao;

    LoadBookmarksTask(BookmarkDao dao) {
        this.dao = dao;
    }

    @Override
    public final void run() {
        List bookmarks = new ArrayList();
        if (SessionManager.getInstance().hasCurrentUser()) {
            String selection = "user_id=?";
            String[] selectionArgs = {String.valueOf(SessionManager.getInstance().getCurrentUser().getUserId())};
            dao.open();
            Cursor cursor = dao.database.query("bookmark", dao.columns, selection, selectionArgs, null, null, null);
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is reported.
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
