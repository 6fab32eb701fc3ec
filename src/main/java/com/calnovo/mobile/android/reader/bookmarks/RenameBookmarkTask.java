/*
 * Writes a new name into the bookmark_name column of the row with the bookmark's _id and then
 * calls notifyChanged; the Bookmark object itself is not modified here.
 */
package com.calnovo.mobile.android.reader.bookmarks;

import android.content.ContentValues;

final class RenameBookmarkTask implements Runnable {
    final BookmarkDao dao;
    final String name;
    final Bookmark bookmark;

    RenameBookmarkTask(BookmarkDao dao, String name, Bookmark bookmark) {
        this.dao = dao;
        this.name = name;
        this.bookmark = bookmark;
    }

    @Override
    public final void run() {
        ContentValues values = new ContentValues();
        values.put("bookmark_name", name);
        String where = "_id=" + bookmark.getId();
        dao.open();
        dao.database.update("bookmark", values, where, null);
        dao.close();
        dao.notifyChanged();
    }
}
