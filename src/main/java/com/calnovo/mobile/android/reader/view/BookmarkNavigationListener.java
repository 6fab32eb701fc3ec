/*
 * Re-sorts the bookmark list when an action-bar navigation item is picked.
 */
package com.calnovo.mobile.android.reader.view;

import android.app.ActionBar;

import com.calnovo.mobile.android.reader.bookmarks.Bookmark;

import java.util.Collections;

final class BookmarkNavigationListener implements ActionBar.OnNavigationListener {

   final BookmarkActivity activity;

   BookmarkNavigationListener(BookmarkActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onNavigationItemSelected(int itemPosition, long itemId) {
      switch (itemPosition) {
         // Positions 0 and 1 set the static sort order. Any other position keeps the current order
         // but still re-sorts.
         case 0:
            Bookmark.setSortOrder(0);
            
            break;
         case 1:
            Bookmark.setSortOrder(1);
            break;
      }
      // Sorts the manager's own list in place and then redraws the existing adapter, which must
      // already be set.
      Collections.sort(activity.bookmarkManager.getBookmarks());
      activity.bookmarkAdapter.notifyDataSetChanged();
      return true;
   }
}
