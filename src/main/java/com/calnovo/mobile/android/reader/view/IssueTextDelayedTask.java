/*
 * Deferred task that hides the text-mode controls, but only if they are still marked visible when
 * it runs.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class IssueTextDelayedTask implements Runnable
{
  final IssueTextModeActivity activity;
  
   IssueTextDelayedTask(IssueTextModeActivity activity)
   {
     this.activity = activity;
   }
   
  @Override  public final void run()
  {
    if (this.activity.controlsVisibility == View.VISIBLE)
    {
      this.activity.hideControls();
    }
  }
}
