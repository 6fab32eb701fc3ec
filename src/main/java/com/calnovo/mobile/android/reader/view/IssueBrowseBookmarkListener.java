/*
 * Bookmark listener for the browse screen: every bookmark event, whether load, insert, delete or
 * data change, makes the activity reapply its reader settings.
 */
package com.calnovo.mobile.android.reader.view;

import java.util.List;

import com.calnovo.mobile.android.reader.bookmarks.Bookmark;
import com.calnovo.mobile.android.reader.bookmarks.BookmarkListener;

final class IssueBrowseBookmarkListener implements BookmarkListener
{
  final IssueBrowseModeActivity activity;
  
  IssueBrowseBookmarkListener(IssueBrowseModeActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The bookmark list is raw and is not read; only the fact that bookmarks loaded matters.
   */
  @Override
  @SuppressWarnings("rawtypes")
  public final void onBookmarksLoaded(List bookmarks)
  {
    this.activity.applyReaderSettings();
  }

  @Override
  public final void onBookmarkInserted(Bookmark bookmark)
  {
    this.activity.applyReaderSettings();
  }

  @Override
  public final void onBookmarkDeleted(Bookmark bookmark)
  {
    this.activity.applyReaderSettings();
  }

  @Override
  public final void onDataChanged()
  {
    this.activity.applyReaderSettings();
  }
}
