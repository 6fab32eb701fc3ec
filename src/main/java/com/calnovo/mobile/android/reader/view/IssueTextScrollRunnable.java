package com.calnovo.mobile.android.reader.view;

import android.view.View;

/**
 * Shows the text view, calls changeTextSize with "down" twice and then "up" fontSizeIndex times, and
 * finally clears focus.
 */
final class IssueTextScrollRunnable implements Runnable
{
  final IssueTextModeActivity activity;
  
  IssueTextScrollRunnable(IssueTextModeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    this.activity.textModeView.setVisibility(View.VISIBLE);
    
    this.activity.changeTextSize("down");
    this.activity.changeTextSize("down");
    
    // Example: a fontSizeIndex of 3 gives two "down" calls followed by three "up" calls.
    for (int count = 0; count < this.activity.fontSizeIndex; count++)
    {
      this.activity.changeTextSize("up");
    }
    
    this.activity.textModeView.clearFocus();
  }
}
