package com.calnovo.mobile.android.reader.soldebex;

import com.calnovo.mobile.android.reader.bookmarks.Bookmark;
import com.calnovo.mobile.android.reader.bookmarks.BookmarkListener;

import java.util.List;

/**
 * Bookmark refresh
 *
 */
final class BookmarkRefreshListener implements BookmarkListener {
    /**
     * Activity ref
     */
    final NewIssueBrowseActivity activity;

    /**
     * Handle logic.
     *
     * @param newActivity - SoldeBex issue browse activity instance.
     */
    BookmarkRefreshListener(final NewIssueBrowseActivity newActivity) {
        activity = newActivity;
    }

    /**
     * Bookmarks loaded.
     *
     * @param bookmarks - Bookmarks loaded.
     */
    @Override
    public final void onBookmarksLoaded(final List bookmarks) {
        activity.updateLinksMenu();
    }

    /**
     * One inserted.
     *
     * @param b - Bookmark.
     */
    @Override
    public final void onBookmarkInserted(Bookmark b) {
        activity.updateLinksMenu();
    }

    /**
     * One deleted.
     *
     * @param b = Bookmark.
     */
    @Override
    public final void onBookmarkDeleted(Bookmark b) {
        activity.updateLinksMenu();
    }

    /**
     * Content changed.
     */
    @Override
    public final void onDataChanged() {
        activity.updateLinksMenu();
    }
}
