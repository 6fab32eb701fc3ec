/*
 * Tab click listener that shows the second tab's issue list with that tab's id, then checks only
 * the second tab and unchecks the all and third tabs.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.R;

final class ShopMainSecondTabClickListener implements View.OnClickListener {

  final ShopMainActivity activity;

  ShopMainSecondTabClickListener(final ShopMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    activity.showTabList(activity.secondIssues, R.id.second_tab);
    activity.thirdTab.setChecked(false);
    activity.allTab.setChecked(false);
    activity.secondTab.setChecked(true);
  }

}
