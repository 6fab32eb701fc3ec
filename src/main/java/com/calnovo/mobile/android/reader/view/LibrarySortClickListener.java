package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.R;

/**
 * The month and name buttons sort by date and by title, the collections button opens the
 * publication list, and other view ids are ignored.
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
      case R.id.button_month:
        this.activity.setSortOrder("date");
        break;
      case R.id.button_name:
        this.activity.setSortOrder("title");
      break;
      case R.id.button_collections:
        this.activity.openCollectionFilter();
        break;
      default:
        break;
    }
  }
}
