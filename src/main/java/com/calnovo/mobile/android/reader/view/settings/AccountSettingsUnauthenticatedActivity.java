/*
 * Hosts the account settings fragment for a user who isn't signed in. As its ActionCallback, it
 * opens the signed-in settings screen when perform is called.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calnovo.mobile.android.reader.R;

public class AccountSettingsUnauthenticatedActivity extends SettingBaseActivity implements ActionCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_container_layout);
        getActionBar().setTitle(R.string.account_settings);
        // Runs only on first creation; the fragment manager restores the fragment after
        // recreation.
        if (savedInstanceState == null) {
            final AccountSettingsUnauthenticatedFragment frag = new AccountSettingsUnauthenticatedFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, frag);
            ft.commit();
        }
    }

    /**
     * This activity is not finished, so going back returns here.
     */
    @Override
    public final void perform() {
        final Intent intent = new Intent(this, AccountSettingsAuthenticatedActivity.class);
        startActivity(intent);
    }

}
