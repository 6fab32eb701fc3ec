package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Applies computeLeftMargin to the content panel after each layout. The listener stays registered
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
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.activity.contentPanel.getLayoutParams();
    int width = this.activity.computeLeftMargin();
    
    if (params.leftMargin != width)
    {
      this.activity.applyLeftMargin(width);
      View contentView = this.activity.findViewById(android.R.id.content);
      contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
  }
}
