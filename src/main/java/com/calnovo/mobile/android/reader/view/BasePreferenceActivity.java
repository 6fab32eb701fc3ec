/*
 * Base preference screen that, on every creation, runs the platform's onCreate and then passes its
 * runtime class name followed by " onCreate()" to Crittercism.b.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.crittercism.app.Crittercism;

/**
 * Base preference activity.
 */
public class BasePreferenceActivity extends PreferenceActivity {
  
  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Crittercism.b(this.getClass().getName() + " onCreate()");
  }

}
