/*
 * Turns each bookmark operation into a Runnable task and queues it on one shared background
 * thread, so database work runs in call order and off the caller's thread. Each task opens the
 * database through this object, uses the database field, closes it, and then reports back through
 * the notify methods, which forward to the listener if one is set. Results therefore arrive on the
 * background thread, and the public methods return before the work is done.
 */
package com.calnovo.mobile.android.reader.bookmarks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnovo.mobile.android.reader.content.Entitlement;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Data access class for handling database operations for bookmarks.
 */
public final class BookmarkDao {
    /**
     * Column order must match the indexes read in fromCursor; user_id at index 11 is selected but
     * not read into the Bookmark.
     */
    String[] columns = {"_id", "pub_id", "issue_id", "display_page_number", "spread_page_number", "issue_date",
            "left_page_path", "right_page_path", "bookmark_name", "bookmark_create_timestamp", "page_focus", "user_id"};
    /**
     * Static single-thread executor, so tasks from every BookmarkDao instance run one at a time,
     * in submission order.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    private BookmarkDatabaseHelper helper;
    SQLiteDatabase database;
    BookmarkListener listener;

    /**
     * @param context Android context
     */
    public BookmarkDao(Context context) {
        // The helper is a process-wide singleton, so every DAO opens and closes the same
        // underlying database.
        helper = BookmarkDatabaseHelper.getInstance(context);
    }

    /**
     * Open the database.
     */
    public final void open() {
        // Called by each task before it touches database; the field is shared by all tasks of this
        // DAO.
        database = helper.getWritableDatabase();
    }

    /**
     * Close the database.
     */
    public final void close() {
        // Tasks call this after each operation and open the database again for the next one.
        helper.close();
    }

    /**
     * Insert a bookmark to the database.
     */
    public final void insert(String pubId, String issueId, int displayPageNumber, int spreadPageNumber,
                             String issueDate, String leftPagePath, String rightPagePath,
                             String bookmarkName, long createTimestamp, int pageFocus) {
        InsertBookmarkTask task = new InsertBookmarkTask(this, pubId, issueId,
                displayPageNumber, spreadPageNumber, issueDate, leftPagePath, rightPagePath, bookmarkName,
                createTimestamp, pageFocus);
        executor.execute(task);
    }

    /**
     * Delete a bookmark from the database.
     */
    public final void delete(Bookmark bookmark) {
        DeleteBookmarkTask task = new DeleteBookmarkTask(this, bookmark);
        executor.execute(task);
    }

    /**
     * Delete all bookmarks for an issue.
     */
    public final void deleteIssue(Entitlement issue) {
        DeleteIssueBookmarksTask task = new DeleteIssueBookmarksTask(this, issue);
        executor.execute(task);
    }

    /**
     * Load all bookmarks of the current user from the database.
     */
    public final void loadAll() {
        LoadBookmarksTask task = new LoadBookmarksTask(this);
        executor.execute(task);
    }

    /**
     * Load all bookmarks for an issue from the database.
     */
    public final void loadIssue(String pubId, String issueId) {
        LoadIssueBookmarksTask task = new LoadIssueBookmarksTask(this, pubId, issueId);
        executor.execute(task);
    }

    /**
     * Rename a bookmark.
     */
    public final void rename(Bookmark bookmark, String name) {
        RenameBookmarkTask task = new RenameBookmarkTask(this, name, bookmark);
        executor.execute(task);
    }

    /**
     * Update a bookmark's page number and page focus.
     */
    public final void updatePage(long id, int displayPageNumber, int pageFocus) {
        UpdatePageTask task = new UpdatePageTask(this, displayPageNumber, pageFocus, id);
        executor.execute(task);
    }

    /**
     * Reads the row the cursor currently points at, so callers must move it to a valid row first.
     * Indexes 0 to 10 follow the columns array order.
     */
    static Bookmark fromCursor(Cursor cursor) {
        Bookmark bookmark = new Bookmark();
        bookmark.setId(cursor.getLong(0));
        bookmark.setPubId(cursor.getString(1));
        bookmark.setIssueId(cursor.getString(2));
        bookmark.setDisplayPageNumber(cursor.getInt(3));
        bookmark.setSpreadPageNumber(cursor.getInt(4));
        bookmark.setIssueDate(cursor.getString(5));
        bookmark.setLeftPagePath(cursor.getString(6));
        bookmark.setRightPagePath(cursor.getString(7));
        bookmark.setName(cursor.getString(8));
        bookmark.setCreateTimestamp(cursor.getLong(9));
        bookmark.setPageFocus(cursor.getInt(10));
        return bookmark;
    }

    /**
     * Set listener.
     */
    public final void setListener(BookmarkListener listener) {
        this.listener = listener;
    }

    /**
     * Each notify method does nothing when no listener is set, so results of tasks that finish
     * while none is set are dropped.
     */
    final void notifyLoaded(List bookmarks) {
        if (listener != null) {
            listener.onBookmarksLoaded(bookmarks);
        }
    }

    final void notifyInserted(Bookmark bookmark) {
        if (listener != null) {
            listener.onBookmarkInserted(bookmark);
        }
    }

    final void notifyDeleted(Bookmark bookmark) {
        if (listener != null) {
            listener.onBookmarkDeleted(bookmark);
        }
    }

    final void notifyChanged() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }
}
