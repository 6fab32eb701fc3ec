/*
 * Passes bookmark manager events to BookmarkActivity. A loaded list goes to the UI thread through
 * BookmarkListUpdater. A deletion refreshes the list and then checks the empty state on the UI
 * thread. An insertion does nothing.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.bookmarks.Bookmark;
import com.calnovo.mobile.android.reader.bookmarks.BookmarkListener;

import java.util.List;

final class BookmarkChangeListener implements BookmarkListener {

   final BookmarkActivity activity;

   BookmarkChangeListener(BookmarkActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onBookmarksLoaded(List bookmarks) {
      activity.runOnUiThread(new BookmarkListUpdater(this, bookmarks));
   }

   @Override
   public final void onBookmarkInserted(Bookmark bookmark) {
   }

   @Override
   public final void onBookmarkDeleted(Bookmark bookmark) {
      // updateList runs on whatever thread delivered the event; only the empty-state check is
      // posted to the UI thread.
      activity.updateList();
      activity.runOnUiThread(new EmptyStateUpdater(this));
   }

   @Override
   public final void onDataChanged() { 
      activity.updateList();
   }
}
