/*
 * Tab click listener that shows the all-issues list with the all tab's id, then checks only the
 * all tab and unchecks the second and third tabs.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.R;

final class ShopMainAllTabClickListener implements View.OnClickListener {

  final ShopMainActivity activity;

  ShopMainAllTabClickListener(final ShopMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    activity.showTabList(activity.allIssues, R.id.all_tab);
    activity.thirdTab.setChecked(false);
    activity.allTab.setChecked(true);
    activity.secondTab.setChecked(false);
  }

}
