/*
 * Hosts the account settings fragment for a signed-in user and acts as its ActionCallback. When
 * the fragment finds no current user, perform opens the sign-in screen.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calnovo.mobile.android.reader.R;

public class AccountSettingsAuthenticatedActivity extends SettingBaseActivity implements ActionCallback{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_container_layout);
        getActionBar().setTitle(R.string.account_settings);
        // Skipped on recreation because the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
            final AccountSettingsAuthenticatedFragment frag = new AccountSettingsAuthenticatedFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, frag);
            ft.commit();
        }
    }

    /**
     * Starts sign-in without finishing this activity, so this activity stays on the back stack.
     */
    @Override
    public final void perform() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

}
