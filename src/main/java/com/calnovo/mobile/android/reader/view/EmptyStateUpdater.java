/*
 * Shows the bookmark empty view once the manager's list has no bookmarks left.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class EmptyStateUpdater implements Runnable {
   
   final BookmarkChangeListener listener;

   EmptyStateUpdater(BookmarkChangeListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      // It only ever shows the empty view; it never hides it, even when bookmarks remain.
      if(listener.activity.bookmarkManager.getBookmarks().size() == 0) {
         listener.activity.emptyView.setVisibility(View.VISIBLE);
      }
   }
}
