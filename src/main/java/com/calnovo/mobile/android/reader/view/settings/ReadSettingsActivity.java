/*
 * Hosts ReadSettingsFragment in the settings layout under the read-settings title, adding it only
 * on first creation so a recreated activity keeps the restored fragment. Passing true hides the
 * fragment's header.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calnovo.mobile.android.reader.R;

public class ReadSettingsActivity extends SettingBaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity);
        getActionBar().setTitle(R.string.read_settings_action_bar_title);

        //add read settings fragment
        if (savedInstanceState == null) {

            ReadSettingsFragment readSettingsFragment = new ReadSettingsFragment(true);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.menu_fragment, readSettingsFragment);
            fragmentTransaction.commit();            
        }
    }
}
