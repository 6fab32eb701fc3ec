package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Applies computeGridOffset to the sort drop-down list after each layout. The listener stays registered
 * until the margin actually changes. It must be registered on the android.R.id.content observer
 * for the removal to match.
 */
final class LibraryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
  final LibraryActivity activity;
  
  LibraryLayoutListener(LibraryActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onGlobalLayout()
  {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.activity.listView.getLayoutParams();
    int width = this.activity.computeGridOffset();
    
    if (params.leftMargin != width)
    {
      this.activity.setGridMargin(width);
      View contentView = this.activity.findViewById(android.R.id.content);
      contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
  }
}
