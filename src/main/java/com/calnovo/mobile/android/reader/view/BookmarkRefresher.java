/*
 * Redraws the bookmark rows; posted as a Runnable because notifyDataSetChanged must run on the UI
 * thread.
 */
package com.calnovo.mobile.android.reader.view;

final class BookmarkRefresher implements Runnable {

   final BookmarkActivity activity;

   BookmarkRefresher(BookmarkActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      activity.bookmarkAdapter.notifyDataSetChanged();
   }
}
