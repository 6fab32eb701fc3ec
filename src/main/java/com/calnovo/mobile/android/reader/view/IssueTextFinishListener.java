/*
 * Dialog button listener that finishes the text-mode activity whatever button was pressed.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

final class IssueTextFinishListener implements DialogInterface.OnClickListener
{
  final IssueTextModeActivity activity;

  IssueTextFinishListener(IssueTextModeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
