/*
 * Hosts HelpFragment in the settings layout under the help title, adding it only on first creation
 * so a recreated activity keeps the restored fragment instead of adding a second one. Passing true
 * hides the fragment's own header.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calnovo.mobile.android.reader.R;

public class HelpActivity extends SettingBaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity);
        getActionBar().setTitle(R.string.help_action_bar_title);

        if (savedInstanceState == null) {

            //add help fragment
            HelpFragment helpFragment = new HelpFragment(true);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.menu_fragment, helpFragment);
            fragmentTransaction.commit();            
        }
    }
}
