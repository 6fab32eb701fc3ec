/*
 * Tracks one issue's bookmarks in memory, at most one per two-page spread, and saves every change
 * through BookmarkDao. New and loaded bookmarks reach the map only through BookmarkRelay's
 * callbacks, which then pass each event on to the listener given to setListener. Moves and
 * removals change the map or the bookmark object here directly. The map stays empty until sync is
 * called, and when the is_bookmark_enabled resource is false no DAO exists, so every change is
 * ignored.
 */
package com.calnovo.mobile.android.reader.bookmarks;

import android.content.res.Configuration;
import android.util.SparseArray;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ExternalResource;

import java.text.DateFormat;
import java.util.Date;

/**
 * Keeps the bookmarks of one issue, one per spread keyed by its even left page, and adds, moves
 * and removes them through BookmarkDao. A bookmark's page focus is 0 for the left page, 1 for the
 * right page and 2 for the whole spread.
 */
public final class PageBookmarkManager {
    boolean enabled;

    /**
     * Keyed by the spread's even page number and guarded by this object's lock, which the relay
     * also takes when it adds entries.
     */
    SparseArray<Bookmark> bookmarks;
    BookmarkListener listener;

    private Entitlement issue;
    private BookmarkDao store;
    private BookmarkListener relay = new BookmarkRelay(this);

    /**
     * BookmarkManager Constructor
     * @param issue
     */
    public PageBookmarkManager(Entitlement issue) {
        this.issue = issue;
        bookmarks = new SparseArray<Bookmark>();
        enabled = App.getContext().getResources().getBoolean(R.bool.is_bookmark_enabled);
        if (enabled) {
            store = new BookmarkDao(App.getContext());
            store.setListener(relay);
        }
    }

    /**
     * Synchronize
     */
    public void sync() {
        if (store != null) {
            store.loadIssue(issue.getPubId(), issue.getIssueId());
        }
    }

    /**
     * Toggle Bookmark
     * @param page
     */
    public synchronized void toggleBookmark(int page) {
        // Integer division rounds down to the spread's left page, so page 7 and page 6 both look
        // up key 6. With no bookmark on the spread nothing happens, because creating one is
        // addBookmark's job.
        Bookmark oldMark = bookmarks.get(page / 2 * 2);
        if (oldMark != null) {
            if (App.getContext().getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape both pages show at once, so the bookmark is removed whatever its
                // focus.
                removeBookmark(oldMark);
            } else if ((page % 2) == 0) {
                // Left page in portrait: a whole-spread mark shrinks to the right page, so tapping
                // page 6 moves it to display page 7 with focus 1. A left-only mark is removed, and
                // a right-only mark is left alone.
                if (oldMark.getPageFocus() == 2) {
                    moveBookmark(oldMark, page + 1, 1);
                } else if (oldMark.getPageFocus() == 0) {
                    removeBookmark(oldMark);
                }
            } else if ((page % 2) == 1) {
                // Mirrors the left-page case: for page 7 a focus-2 mark moves to page 6 with focus
                // 0.
                if (oldMark.getPageFocus() == 2) {
                    moveBookmark(oldMark, page - 1, 0);
                } else if (oldMark.getPageFocus() == 1) {
                    removeBookmark(oldMark);
                }
            }
        }
    }

    /**
     * Remove Bookmark
     * @param mark
     */
    private void removeBookmark(Bookmark mark) {
        if (store != null) {
            store.delete(mark);
            // The entry is removed here because the relay's delete callback leaves the map alone.
            bookmarks.delete(mark.getSpreadPageNumber());
        }
    }

    /**
     * Move Bookmark
     * @param mark
     * @param page
     * @param focus
     */
    private void moveBookmark(Bookmark mark, int page, int focus) {
        if (store != null) {
            store.updatePage(mark.getId(), page, focus);
            // The spread is unchanged, so the object keeps its map key and is updated in place.
            mark.setDisplayPageNumber(page);
            mark.setPageFocus(focus);
        }
    }

    /**
     * Add Bookmark for page
     * @param page page index
     */
    public synchronized void addBookmark(int page) {
        if (store != null) {
            int spreadPageNumber = page / 2 * 2;
            Bookmark mark = bookmarks.get(spreadPageNumber);
            if (mark == null) {
                String leftPage = ResourcePaths.resolvePath(issue,
                        ExternalResource.of(issue.getPageUrl(spreadPageNumber)));
                String rightPage = ResourcePaths.resolvePath(issue,
                        ExternalResource.of(issue.getPageUrl(spreadPageNumber + 1)));
                // Focus follows what is visible: 2 in landscape, otherwise 0 for an even page and
                // 1 for an odd one.
                int pageType = (App.getContext().getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE)
                        ? 2 : ((page % 2) == 0) ? 0 : 1;
                long now = System.currentTimeMillis();
                String summary = issue.getTitle() + " | "
                        + DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(now));
                // The map is not touched here; the new bookmark arrives through the relay's
                // onBookmarkInserted. The tapped page, not the spread number, is stored as the
                // display page.
                store.insert(issue.getPubId(), issue.getIssueId(), page, spreadPageNumber, issue.getProductName(),
                        leftPage, rightPage, summary, now, pageType);
            } else {
                // An existing mark is widened to the whole spread. A right-only mark on page 7
                // that is added again from page 6 becomes focus 2 with display page 6.
                store.updatePage(mark.getId(), spreadPageNumber, 2);
                mark.setDisplayPageNumber(spreadPageNumber);
                mark.setPageFocus(2);
            }
        }
    }

    /**
     * Set Bookmark Listener.
     * @param listener listener for bookmark updates
     */
    public void setListener(BookmarkListener listener) {
        this.listener = listener;
    }

    /**
     * Check if page is bookmarked
     * @param page
     * @return
     */
    public synchronized boolean isBookmarked(int page) {
        // In portrait a page counts only when the focus names its side or the whole spread. A
        // focus-1 mark on spread 6 gives true for page 7 and false for page 6.
        Bookmark mark = bookmarks.get(page / 2 * 2);
        if (mark == null)
            return false;
        else if (App.getContext().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE)
            return true;
        else if ((page % 2) == 0)
            return (mark.getPageFocus() == 0 ||
                    mark.getPageFocus() == 2);
        else
            return (mark.getPageFocus() == 1 ||
                    mark.getPageFocus() == 2);
    }

}
