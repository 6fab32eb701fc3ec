/*
 * Click handler on the browse screen that toggles a bookmark on the issue's current page.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class PageNavigateClickListener implements View.OnClickListener
{
  final IssueBrowseModeActivity activity;
  
  PageNavigateClickListener(IssueBrowseModeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.bookmarkController.toggleBookmark(this.activity.issue.getCurrentPage());
  }
}
