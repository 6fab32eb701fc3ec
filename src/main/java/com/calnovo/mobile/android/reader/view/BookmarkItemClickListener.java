/*
 * Opens the bookmark that was tapped in the list by passing it to the activity's syncBookmark.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.widget.AdapterView;

import com.calnovo.mobile.android.reader.bookmarks.Bookmark;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {

   final BookmarkActivity activity;

   BookmarkItemClickListener(BookmarkActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      // The position indexes bookmarkManager's list directly, so adapter rows must follow that
      // list's order.
      Bookmark displayBookmark = (Bookmark) activity.bookmarkManager.getBookmarks().get(position);
      activity.syncBookmark(displayBookmark);
   }
}
