package com.calnovo.mobile.android.reader.bookmarks;

import java.util.List;

/**
 * relay for events
 */
final class BookmarkRelay implements BookmarkListener {
    /**
     * Updates the manager's spread map before passing DAO events on to the manager's listener, if
     * one is set.
     */
    final PageBookmarkManager manager;

    /**
     * Constructor
     * @param manager
     */
    BookmarkRelay(PageBookmarkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBookmarksLoaded(List list) {
        // Keyed by spread page number, so a later bookmark for the same spread replaces an earlier
        // one. The map is changed under the manager's lock, as the UI thread reads it.
        synchronized (manager) {
            for (Bookmark bookmark : (List<Bookmark>) list) {
                manager.bookmarks.put(bookmark.getSpreadPageNumber(), bookmark);
            }
        }
        if (manager.listener != null) {
            manager.listener.onBookmarksLoaded(list);
        }
    }

    @Override
    public void onBookmarkInserted(Bookmark mark) {
        synchronized (manager) {
            manager.bookmarks.put(mark.getSpreadPageNumber(), mark);
        }
        if (manager.listener != null) {
            manager.listener.onBookmarkInserted(mark);
        }
    }

    @Override
    public void onBookmarkDeleted(Bookmark mark) {
        // The map is left alone; PageBookmarkManager.removeBookmark already removed the entry.
        if (manager.listener != null) {
            manager.listener.onBookmarkDeleted(mark);
        }
    }

    @Override
    public void onDataChanged() {
        if (manager.listener != null) {
            manager.listener.onDataChanged();
        }
    }
}
