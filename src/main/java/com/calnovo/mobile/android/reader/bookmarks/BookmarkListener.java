package com.calnovo.mobile.android.reader.bookmarks;

import java.util.List;

/**
 * Interface for bookmark events.
 */
public interface BookmarkListener {
    /**
     * Callback that is invoked when bookmarks are loaded.
     */
    void onBookmarksLoaded(List bookmarks);

    /**
     * Callback that is invoked when a bookmark is inserted.
     */
    void onBookmarkInserted(Bookmark bookmark);

    /**
     * Callback that is invoked when a bookmark is deleted.
     */
    void onBookmarkDeleted(Bookmark bookmark);

    /**
     * Callback that is invoked when the data changes.
     */
    public void onDataChanged();
}
