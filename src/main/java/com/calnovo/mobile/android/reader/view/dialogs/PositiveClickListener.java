/*
 * Forwards the OK button's view click to the dialog's positive listener with BUTTON1 as the id;
 * bindViews attaches it only when that listener is non-null.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
  final MessageDialog dialog;

  PositiveClickListener(MessageDialog dialog) {
      this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
      this.dialog.positiveListener.onClick(this.dialog, DialogInterface.BUTTON1);
  }
}
