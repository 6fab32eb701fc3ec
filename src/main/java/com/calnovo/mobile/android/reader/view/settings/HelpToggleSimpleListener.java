package com.calnovo.mobile.android.reader.view.settings;

import android.view.View;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.R;

/**
 * A listener that toggles content in an optional R.id.settings_info block,
 * but the icon is part of the clicked view.
 **/
final class HelpToggleSimpleListener
    implements View.OnClickListener {

  HelpToggleSimpleListener (HelpFragment f) {
    fragment = f;
  }

  private final HelpFragment fragment;

  @Override
  public final void onClick (View v) {
    // Both the block and the icon are searched inside the clicked view. The icon must exist
    // whenever the block does.
    final View theView = v.findViewById(R.id.settings_info);
    final ImageView theButton = (ImageView) v.findViewById(R.id.settings_info_icon);
    if (theView != null) {
      if (theView.getVisibility() == View.VISIBLE) {
        theView.setVisibility(View.GONE);
        // The two images track the collapsed and expanded states, as in HelpToggleViewListener.
        theButton.setImageResource(R.drawable.help_toggle_down);
      } else {
        theView.setVisibility(View.VISIBLE);
        theButton.setImageResource(R.drawable.help_toggle_up);
      }
    }
  }
}
