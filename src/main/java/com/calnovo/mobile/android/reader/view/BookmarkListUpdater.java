/*
 * Applies a freshly loaded bookmark list to the activity's list view on the UI thread, or shows
 * the empty view when the list has none.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.bookmarks.BookmarkAdapter;

import java.util.Collections;
import java.util.List;

final class BookmarkListUpdater implements Runnable {
   
   final BookmarkChangeListener listener;
   final List bookmarks;

   BookmarkListUpdater(BookmarkChangeListener listener, List bookmarks) {
      this.listener = listener;
      this.bookmarks = bookmarks;
   }

   @Override
   public final void run() {
      if(bookmarks.size() > 0) {
         listener.activity.emptyView.setVisibility(View.GONE);
         // Sorts the caller's list in place, using Bookmark's current sort order.
         Collections.sort(bookmarks);
         // The adapter is rebuilt only when the contents differ, but the saved scroll position is
         // restored in both cases.
         if(!listener.activity.sameBookmarks(bookmarks)) {
            listener.activity.bookmarkAdapter = new BookmarkAdapter(listener.activity, bookmarks);
            listener.activity.listView.setAdapter(listener.activity.bookmarkAdapter);
         } 
         
         listener.activity.listView.setSelectionFromTop(listener.activity.firstVisiblePosition, 0);
      }
      else {
         // An empty list shows the empty view and leaves the current adapter in place.
         listener.activity.emptyView.setVisibility(View.VISIBLE);
      }
      
   }
}
