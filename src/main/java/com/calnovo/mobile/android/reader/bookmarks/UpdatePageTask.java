/*
 * Updates only the display page number and page focus of the row with the given _id, leaving the
 * spread page number and other columns unchanged, then calls notifyChanged after closing the
 * database.
 */
package com.calnovo.mobile.android.reader.bookmarks;

import android.content.ContentValues;

final class UpdatePageTask implements Runnable {
    final BookmarkDao dao;
    final int displayPageNumber;
    final int pageFocus;
    final long id;
    UpdatePageTask(BookmarkDao dao, int displayPageNumber, int pageFocus, long id) {
        this.dao = dao;
        this.displayPageNumber = displayPageNumber;
        this.pageFocus = pageFocus;
        this.id = id;
    }

    @Override
    public final void run() {
        ContentValues values = new ContentValues();
        values.put("display_page_number", displayPageNumber);
        values.put("page_focus", pageFocus);
        String where = "_id=" + id;
        dao.open();
        dao.database.update("bookmark", values, where, null);
        dao.close();
        dao.notifyChanged();
    }
}
