/*
 * Shows the about screen as a fragment in an empty container under its own action bar title, and
 * asks the fragment to hide its link section.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calnovo.mobile.android.reader.R;

public class AboutCalnovoActivity extends SettingBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_container_layout);
        getActionBar().setTitle(R.string.about_calnovo);
        // Runs only on first creation; after recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            final AboutCalnovoFragment frag = new AboutCalnovoFragment(true);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, frag);
            ft.commit();
        }
    }

}
