package com.calnovo.mobile.android.reader.view.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.R;

/**
 * A listener that toggles content in an optional R.id.settings_info block.
 **/
final class HelpToggleViewListener
    implements View.OnClickListener {

  HelpToggleViewListener (HelpFragment f) {
    fragment = f;
  }

  private final HelpFragment fragment;

  @Override
  public final void onClick (View v) {
    // The info block is looked up in the clicked view's parent.
    final View theView = ((ViewGroup) v.getParent()).findViewById(R.id.settings_info);
    final ImageView theButton = (ImageView) v.findViewById(R.id.settings_info_icon);
    if (theView != null) {
      if (theView.getVisibility() == View.VISIBLE) {
        theView.setVisibility(View.GONE);
        // The icon swaps between two images to match the collapsed and expanded states.
        theButton.setImageResource(R.drawable.help_toggle_down);
      } else {
        theView.setVisibility(View.VISIBLE);
        theButton.setImageResource(R.drawable.help_toggle_up);
      }
    }
  }
}
