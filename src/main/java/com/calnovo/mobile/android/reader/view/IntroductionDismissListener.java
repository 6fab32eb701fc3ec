/*
 * Click handler for the introduction overlay's dismiss controls.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

final class IntroductionDismissListener implements View.OnClickListener
{
  final IntroductionOverlay overlay;
  
  IntroductionDismissListener(IntroductionOverlay overlay)
  {
    this.overlay = overlay;
  }

  @Override
  public final void onClick(View view)
  {
    SharedPreferences prefs =
        this.overlay.activity.getSharedPreferences(IntroductionOverlay.preferencesName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    // Sets the welcome flag to false in the overlay's private preferences; commit() writes it
    // synchronously before the overlay is hidden.
    editor.putBoolean("run_introduction_welcome", false);
    editor.commit();
    
    // For the dismiss button and the dismiss region, onIconButtonPress calls hideOverlay, which
    // notifies the listener.
    this.overlay.onIconButtonPress(view);
    
    // Only when the overlay was shown without keeping the action bar is the bar shown again and
    // the shop screen told the introduction is done.
    if (!IntroductionOverlay.keepActionBar)
    {
      this.overlay.activity.getActionBar().show();
      
      if (this.overlay.activity.getClass() == ShopMainActivity.class)
      {
        ((ShopMainActivity)this.overlay.activity).onIntroductionDone();
      }
    }
  }
}
