/*
 * Click handler for a help toggle control that shows or hides the inner content next to it and
 * flips the arrow image to match.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.R;

final class HelpToggleClickListener implements View.OnClickListener
{
  final HelpActivity activity;
  
  HelpToggleClickListener(HelpActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // The inner content is a sibling of the clicked toggle, so it is found through the parent,
    // while the arrow image is found inside the clicked view.
    ViewGroup parentView = (ViewGroup) view.getParent();
    View innerView       = parentView.findViewById(R.id.inner_content);
    ImageView toggle     = (ImageView) view.findViewById(R.id.toggle_image);
    
    if (innerView != null)
    {
      // Visible content collapses to gone with a down arrow; anything else (gone or invisible)
      // expands with an up arrow.
      if (innerView.getVisibility() == View.VISIBLE)
      {
        innerView.setVisibility(View.GONE);
        toggle.setImageResource(R.drawable.help_toggle_down);
      }
      else
      {
        innerView.setVisibility(View.VISIBLE);
        toggle.setImageResource(R.drawable.help_toggle_up);
      }
    }
  }
}
