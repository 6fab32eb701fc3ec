package com.calnovo.mobile.android.reader.view;

/**
 * Deferred call to restoreHiddenIssues(selected) on the delete screen's issue manager.
 */
final class LibraryDeleteClearRunnable implements Runnable
{
  final LibraryDeleteActivity activity;
  final boolean selected;
  
  LibraryDeleteClearRunnable(LibraryDeleteActivity activity, boolean selected)
  {
    this.activity = activity;
    this.selected = selected;
  }

  @Override
  public final void run()
  {
    this.activity.issueManager.restoreHiddenIssues(this.selected);
  }
}
