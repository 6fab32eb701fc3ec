package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.R;

/**
 * The date and title buttons sort, unsort_window clears the sort, and other view ids are ignored.
 */
final class LibrarySortClickListener implements View.OnClickListener
{
  final LibraryActivity activity;
  
  LibrarySortClickListener(LibraryActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
      case R.id.sort_by_date:
        this.activity.sortBy("date");
        break;
      case R.id.sort_by_title:
        this.activity.sortBy("title");
      break;
      case R.id.unsort_window:
        this.activity.unsort();
        break;
      default:
        break;
    }
  }
}
