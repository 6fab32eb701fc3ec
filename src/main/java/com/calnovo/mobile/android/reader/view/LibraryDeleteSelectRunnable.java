package com.calnovo.mobile.android.reader.view;

/**
 * Deferred call to refreshIssues(selected) on the delete screen's issue manager.
 */
final class LibraryDeleteSelectRunnable implements Runnable
{
  final LibraryDeleteActivity activity;
  final boolean selected;
  
  LibraryDeleteSelectRunnable(LibraryDeleteActivity activity, boolean selected)
  {
    this.activity = activity;
    this.selected = selected;
  }
  
  @Override
  public final void run()
  {
    this.activity.issueManager.refreshIssues(this.selected);
  }
}
