/*
 * Dialog button listener that closes its dialog with dismiss() whatever button was pressed; the
 * stored activity is not read here.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
  final BaseActivity activity;
  
  DismissDialogListener(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
