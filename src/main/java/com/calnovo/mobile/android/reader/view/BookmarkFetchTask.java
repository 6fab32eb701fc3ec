/*
 * Finds the issue a bookmark belongs to, reloading the library once if the cached copy lacks it.
 * It then asks LibraryManager to select that issue, with a render callback that opens the
 * bookmarked page.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.bookmarks.Bookmark;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.api.ApiErrorException;

final class BookmarkFetchTask implements Runnable {
   
   final BookmarkActivity activity;
   final Bookmark bookmark;
   final LibraryManager contentManager;
   final ArticleRef issueKey;

   BookmarkFetchTask(BookmarkActivity activity, LibraryManager contentManager, ArticleRef issueKey,
         Bookmark bookmark) {
      this.activity = activity;
      this.contentManager = contentManager;
      this.issueKey = issueKey;
      this.bookmark = bookmark;
   }

   @Override
   public final void run() {
      try {
         Entitlement issue = contentManager.getLibrary().findIssue(issueKey);
         // The cached library may not have the issue yet, so reload once; if it is still missing,
         // stop without notice.
         if (issue == null) {
            issue = contentManager.reloadLibrary().findIssue(issueKey);
         }
         if (issue == null) {
            return;
         }
         // The callback is attached before selectIssue so that a render event raised during
         // selection still reaches it.
         issue.addListener(new BookmarkReadyCallback(activity, bookmark));
         contentManager.selectIssue(issue);
      } catch (ApiErrorException e) {
         // ApiErrorException from either lookup or from selection is only printed; nothing is
         // shown to the user.
         e.printStackTrace();
      }

   }
}
