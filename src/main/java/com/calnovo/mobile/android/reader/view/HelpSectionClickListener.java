/*
 * Click handler for a help section that toggles the section's inner content between shown and gone
 * and swaps the arrow image to match.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.R;

final class HelpSectionClickListener implements View.OnClickListener
{
  final HelpActivity activity;
  
  HelpSectionClickListener(HelpActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // The inner content and the arrow image are both looked up inside the clicked section view
    // itself.
    View innerView   = view.findViewById(R.id.inner_content);
    ImageView toggle = (ImageView) view.findViewById(R.id.toggle_image);
    
    // A clicked view without an inner content child is left unchanged.
    if (innerView != null)
    {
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
