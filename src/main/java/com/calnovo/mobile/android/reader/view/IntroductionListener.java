/*
 * Callback that IntroductionOverlay's hideOverlay invokes, if one is set, when the overlay is
 * dismissed.
 */
package com.calnovo.mobile.android.reader.view;

interface IntroductionListener
{
  public void onDismiss();
}
