/*
 * Tab click listener that shows the third tab's issue list with that tab's id, then checks only
 * the third tab and unchecks the all and second tabs.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.R;

final class ShopMainThirdTabClickListener implements View.OnClickListener {

  final ShopMainActivity activity;

  ShopMainThirdTabClickListener(final ShopMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    activity.showTabList(activity.thirdIssues, R.id.third_tab);
    activity.thirdTab.setChecked(true);
    activity.allTab.setChecked(false);
    activity.secondTab.setChecked(false);
  }

}
