/*
 * Deletes the row whose _id matches the bookmark on the DAO's background thread, then reports the
 * same Bookmark object through notifyDeleted after closing the database.
 */
package com.calnovo.mobile.android.reader.bookmarks;

final class DeleteBookmarkTask implements Runnable {
    final BookmarkDao dao;
    final Bookmark bookmark;

    DeleteBookmarkTask(BookmarkDao dao, Bookmark bookmark) {
        this.dao = dao;
        this.bookmark = bookmark;
    }

    @Override
    public final void run() {
        dao.open();
        dao.database.delete("bookmark", "_id = " + bookmark.getId(), null);
        dao.close();
        dao.notifyDeleted(bookmark);
    }
}
