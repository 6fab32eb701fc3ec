/*
 * Forwards to the splash screen and closes while the current time is not after a fixed release
 * moment. After that moment it only runs the base setup.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;

import java.util.Calendar;

public class ZionAlphaLaunchActivity extends BaseActivity{

   private View.OnClickListener launchClickListener = new LaunchClickListener(this);
   private View.OnClickListener otherClickListener = new OtherClickListener(this);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       
       Calendar releaseDateCal = Calendar.getInstance();       
       // Calendar months count from 0, and set keeps the current time of day, so the comparison is
       // against this time of day on that date.
       releaseDateCal.set(2012, 6, 01);
       
       Calendar todayCal = Calendar.getInstance();
       // Until that moment the splash intent is started and this activity finishes.
       if(!todayCal.after(releaseDateCal)) {
          Intent launchIntent = ActivityIntents.splashScreenIntent;
        
          startActivity(launchIntent);
          finish();
       }
   }
}
