/*
 * Hosts ManageTipsFragment in the settings layout under the manage-tips title, adding it only on
 * first creation so a recreated activity keeps the restored fragment. Passing true hides the
 * fragment's header.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calnovo.mobile.android.reader.R;

public class ManageTipsActivity extends SettingBaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity);
        getActionBar().setTitle(R.string.manage_tips_action_bar_title);

        if (savedInstanceState == null) {

            //add manage tips fragment
            ManageTipsFragment helpFragment = new ManageTipsFragment(true);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.menu_fragment, helpFragment);
            fragmentTransaction.commit();            
        }
    }

}
