/*
 * Item-click handler for the library sort drop-down list.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * The position order is fixed: 0 is title, 1 is date, 2 opens the publication list.
 */
final class LibrarySortItemClickListener implements AdapterView.OnItemClickListener
{
  final LibraryActivity activity;
  
  LibrarySortItemClickListener(LibraryActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // Positions are tested with separate ifs; any other position only hides the list.
    if (position == 0)
    {
      this.activity.setSortOrder("title");
    }
    
    if (position == 1)
    {
      this.activity.setSortOrder("date");
    }
    
    if (position == 2)
    {
      this.activity.openCollectionFilter();
    }

    // The list is hidden after every pick, including the one that opens the publication list.
    parent.setVisibility(View.INVISIBLE);
  }
}
