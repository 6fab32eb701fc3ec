/*
 * Deferred task that shows or hides the browse screen's previous and next arrows according to the
 * zoom scale it was built with.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class IssueBrowseScaleRunnable implements Runnable
{
  final IssueBrowseModeActivity activity;
  final float scale;
  
  IssueBrowseScaleRunnable(IssueBrowseModeActivity activity, float scale)
  {
    this.activity = activity;
    this.scale = scale;
  }
  
  @Override
  public final void run()
  {
    // Nothing happens until IssueBrowseDataCallback has stored the record.
    if (this.activity.visiblePages != null)
    {
      // Float.compare needs exactly 1.0f; any other value, even 0.9999f, counts as zoomed and
      // hides both arrows.
      if (Float.compare(scale, 1.0f) == 0)
      {
        IssueBrowseModeActivity browse = this.activity;
        
        // The returned page id is discarded.
        this.activity.issue.getCurrentPageId();
        
        // loadPageDimensions decides which arrows to reveal; NO_PAGES falls to default and leaves
        // both arrows as they are.
        switch (browse.loadPageDimensions())
        {
          case LEFT_PAGE:
            this.activity.prevArrow.setVisibility(View.VISIBLE);
            break;
          case RIGHT_PAGE:
            this.activity.nextArrow.setVisibility(View.VISIBLE);
            break;
          case BOTH_PAGES:
            this.activity.prevArrow.setVisibility(View.VISIBLE);
            this.activity.nextArrow.setVisibility(View.VISIBLE);
            break;
          default:
            break;
        }
      }
      else
      {
        // Zoomed: each arrow that is visible is set to gone.
        if (this.activity.prevArrow.getVisibility() == View.VISIBLE)
        {
          this.activity.prevArrow.setVisibility(View.GONE);
        }
        
        if (this.activity.nextArrow.getVisibility() == View.VISIBLE)
        {
          this.activity.nextArrow.setVisibility(View.GONE);
        }
      }
    }
  }
}
