/*
 * Deferred task that hides the text-mode screen's action bar if it is still showing.
 */
package com.calnovo.mobile.android.reader.view;

final class HideActionBarRunnable implements Runnable
{
  final IssueTextModeActivity activity;

  HideActionBarRunnable(IssueTextModeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    // Does nothing once the activity is paused or finishing, so a late post cannot hide the bar of
    // an inactive screen.
    if (!this.activity.isPaused() && !this.activity.isFinishing())
    {
      if (this.activity.getActionBar().isShowing())
      {
        this.activity.getActionBar().hide();
      }
    }
  }
}
