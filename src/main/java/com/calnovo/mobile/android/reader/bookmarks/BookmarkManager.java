package com.calnovo.mobile.android.reader.bookmarks;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bookmark manager.
 */
public class BookmarkManager
        implements Serializable {
    /**
     * Receives DAO callbacks on the executor thread and forwards them to the outside listener.
     */
    private BookmarkListener internalListener = new ManagerListener(this);

    boolean bookmarksEnabled;
    BookmarkListener listener;
    List bookmarks;
    BookmarkDao dao;

    /**
     * Constructor.
     */
    public BookmarkManager() {
        // The dao exists only when the resource flag enables bookmarks. deleteAt, load and rename
        // all need it.
        bookmarksEnabled = App.getContext().getResources().getBoolean(R.bool.default_bookmarks_enabled);
        bookmarks = new ArrayList();

        if (bookmarksEnabled) {
            dao = new BookmarkDao(App.getContext());
            dao.setListener(internalListener);
        }
    }

    /**
     * Delete a bookmark at the specified index in the bookmark list.
     *
     * @param position The position
     */
    public final void deleteAt(int position) {
        // Removes the bookmark from the in-memory list at once, and the database delete follows on
        // the executor. position must be a valid index.
        Bookmark bookmark = (Bookmark) bookmarks.get(position);
        bookmarks.remove(position);
        dao.delete(bookmark);
    }

    /**
     * Loads the bookmarks.
     */
    public void load() {
        dao.loadAll();
    }

    /**
     * Rename a bookmark.
     *
     * @param position The position
     * @param name The new name
     */
    public final void rename(int position, String name) {
        Bookmark bookmark = (Bookmark) bookmarks.get(position);
        // The in-memory name changes immediately. onDataChanged arrives only after the database
        // write.
        bookmark.setName(name);
        dao.rename(bookmark, name);
    }

    /**
     * Sets the listener.
     * @param listener Bookmark listener
     */
    public final void setListener(BookmarkListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the bookmarks.
     * @return The bookmarks
     */
    public final List getBookmarks() {
        // Returns the live list. Each completed load replaces it with a new one.
        return bookmarks;
    }
}
