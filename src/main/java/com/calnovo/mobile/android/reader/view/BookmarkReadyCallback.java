/*
 * Opens the issue browser at a bookmark's page once the issue has rendered.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.bookmarks.Bookmark;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.RenderListener;

final class BookmarkReadyCallback implements RenderListener {

   final BookmarkActivity activity;
   private Bookmark bookmark;

   public BookmarkReadyCallback(BookmarkActivity activity, Bookmark bookmark) {
      this.activity = activity;
      this.bookmark = bookmark;
   }

   @Override
   public final void onRendered(Entitlement issue) {
      // The rendered issue argument is not used. Publication, issue and page all come from the
      // bookmark given at construction.
      Intent browseIntent = ActivityIntents
            .createIssueBrowseAtPageIntent(bookmark.getPubId(),
                  bookmark.getIssueId(), bookmark.getDisplayPageNumber(), true);
      activity.startActivity(browseIntent);
   }
}
