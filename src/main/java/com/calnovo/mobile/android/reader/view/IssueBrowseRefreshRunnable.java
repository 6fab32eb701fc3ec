/*
 * Deferred task that hides the browse screen's page labels.
 */
package com.calnovo.mobile.android.reader.view;

final class IssueBrowseRefreshRunnable implements Runnable
{
  final IssueBrowseModeActivity activity;
  
  IssueBrowseRefreshRunnable(IssueBrowseModeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    this.activity.hidePageLabels();
  }
}
