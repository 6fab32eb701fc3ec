/*
 * Focus listener that asks the input method manager to show the soft keyboard whenever the watched
 * view gains focus; losing focus does nothing.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShopSearchFocusListener implements View.OnFocusChangeListener {

  final ShopSearchableActivity activity;

  ShopSearchFocusListener(final ShopSearchableActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(final View view, final boolean hasFocus) {
    if (hasFocus) {
      InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      // toggleSoftInput switches the keyboard's state, so a keyboard that is already visible can
      // be hidden by this call.
      mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
  }

}
