/*
 * Receives the DAO's callbacks on its background thread, updates the owning BookmarkManager's list
 * and forwards each event to the manager's own listener when one is set.
 */
package com.calnovo.mobile.android.reader.bookmarks;

import java.util.List;

final class ManagerListener
        implements BookmarkListener {
    ManagerListener(BookmarkManager manager) {
        this.manager = manager;
    }

    final BookmarkManager manager;

    @Override
    public final void onBookmarksLoaded(List bookmarks) {
        // Replaces the manager's list with the loaded one instead of merging the two.
        manager.bookmarks = bookmarks;
        if (manager.listener != null) {
            manager.listener.onBookmarksLoaded(bookmarks);
        }
    }

    @Override
    public final void onBookmarkInserted(Bookmark bookmark) {

    }

    @Override
    public final void onBookmarkDeleted(Bookmark bookmark) {
        // Matches by identity, since Bookmark does not override equals.
        manager.bookmarks.remove(bookmark);
        if (manager.listener != null) {
            manager.listener.onBookmarkDeleted(bookmark);
        }
    }

    @Override
    public final void onDataChanged() {
        if (manager.listener != null) {
            manager.listener.onDataChanged();
        }
    }
}
