/*
 * Click handler for the three introduction icon buttons; it passes the pressed view to
 * onIconButtonPress, which shows that button's info panel.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class IntroductionIconClickListener implements View.OnClickListener
{
  final IntroductionOverlay overlay;
  
  IntroductionIconClickListener(IntroductionOverlay overlay)
  {
    this.overlay = overlay;
  }

  @Override
  public final void onClick(View view)
  {
    this.overlay.onIconButtonPress(view);
  }
}
