package com.calnovo.mobile.android.reader.view;

/**
 * Refreshes resources only if the resource manager exists when the task runs.
 */
final class LibraryRefreshRunnable implements Runnable
{
  final LibraryActivity activity;
  
  LibraryRefreshRunnable(LibraryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    if (this.activity.resourceManager != null)
    {
      this.activity.resourceManager.refresh();
    }
  }
}
