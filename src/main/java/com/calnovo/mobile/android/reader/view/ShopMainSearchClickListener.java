/*
 * Opens the generic issue list for the currently checked tab of the shop main screen. The checked
 * tab decides both the item list and the title. The tabs are tested in the order all, second,
 * third. If no tab is checked, or the connection check fails, nothing is started.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;

import java.util.ArrayList;

final class ShopMainSearchClickListener implements View.OnClickListener {

  final ShopMainActivity activity;

  ShopMainSearchClickListener(final ShopMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    String tabName = null;
    ArrayList searchItems = null;

    // If more than one tab were checked, the first one in this order would win.
    if (activity.allTab.isChecked()) {
      searchItems = activity.allIssues;
      tabName = activity.allTab.getText().toString();
    } else if (activity.secondTab.isChecked()) {
      searchItems = activity.secondIssues;
      tabName = activity.secondTab.getText().toString();
    } else if (activity.thirdTab.isChecked()) {
      searchItems = activity.thirdIssues;
      tabName = activity.thirdTab.getText().toString();
    }

    if (searchItems != null && activity.checkHasConnectionOrShowOfflineMessage()) {
      // The tab's items open in the generic issue list, with price rows and the tab name as
      // title.
      final Intent search = ActivityIntents.createShopGenericIssueListIntent(searchItems, null, tabName, false);
      activity.startActivity(search);
    }
  }

}
