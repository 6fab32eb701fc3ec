/*
 * Receives the loaded advisor record for the browse screen and stores it as visiblePages.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.shopadvisor.ShopAdvisorListener;
import com.calnovo.mobile.android.reader.shopadvisor.ShopAdvisorRecord;

final class IssueBrowseDataCallback implements ShopAdvisorListener
{
  final IssueBrowseModeActivity activity;
  
  IssueBrowseDataCallback(IssueBrowseModeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onLoaded(ShopAdvisorRecord recordSet)
  {
    // Once this is non-null, IssueBrowseScaleRunnable starts showing or hiding the page arrows.
    this.activity.visiblePages = recordSet;
  }
}
