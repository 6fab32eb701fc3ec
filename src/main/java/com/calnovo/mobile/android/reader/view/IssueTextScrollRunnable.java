package com.calnovo.mobile.android.reader.view;

import android.view.View;

/**
 * Shows the text view, calls access$2100 with "down" twice and then "up" fontSizeIndex times, and
 * finally clears focus.
 */
final class IssueTextScrollRunnable implements Runnable
{
  final IssueTextModeActivity$2 holder;
  
  IssueTextScrollRunnable(IssueTextModeActivity$2 holder)
  {
    this.holder = holder;
  }
  
  @Override
  public final void run()
  {
    ((IssueTextModeActivity) this.holder.a).textModeView.setVisibility(View.VISIBLE);
    
    IssueTextModeActivity.access$2100(this.holder.a, "down");
    IssueTextModeActivity.access$2100(this.holder.a, "down");
    
    // Example: a fontSizeIndex of 3 gives two "down" calls followed by three "up" calls.
    for (int count = 0; count < ((IssueTextModeActivity) holder.a).fontSizeIndex; count++)
    {
      IssueTextModeActivity.access$2100(this.holder.a, "up");
    }
    
    ((IssueTextModeActivity) this.holder.a).textModeView.clearFocus();
  }
}
