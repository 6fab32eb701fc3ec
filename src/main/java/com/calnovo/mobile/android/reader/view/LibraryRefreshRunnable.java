package com.calnovo.mobile.android.reader.view;

/**
 * Refreshes the library only if the library manager exists when the task runs.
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
    if (this.activity.libraryManager != null)
    {
      this.activity.libraryManager.startAsyncRefresh();
    }
  }
}
