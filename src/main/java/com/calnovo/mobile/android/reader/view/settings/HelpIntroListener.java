/*
 * Opens the introduction overlay on click by calling goIntroductionOverlay on the help fragment's
 * activity, which must be a BaseActivity.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.view.View;

import com.calnovo.mobile.android.reader.view.BaseActivity;

final class HelpIntroListener
    implements View.OnClickListener {

  HelpIntroListener (HelpFragment f) {
    fragment = f;
  }

  private final HelpFragment fragment;

  @Override
  public final void onClick (View v) {
    ((BaseActivity) fragment.activity).goIntroductionOverlay();
  }
}
