/*
 * Hosts SocialSettingsFragment in the common settings container, with the social settings title
 * and the account section hidden.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.BaseActivity;

/**
 * Activity to modify Social Settings options
 */
public class SocialSettingsActivity extends BaseActivity
{
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.social_settings_activity);
        getActionBar().setTitle(R.string.settings_social_menu_item_title);

        // Only a first launch adds the fragment; after recreation the fragment manager restores
        // the existing one, and adding it again would stack a duplicate.
        if(savedInstanceState == null)
        {
            boolean hideExtras = true;
            SocialSettingsFragment fragment = new SocialSettingsFragment(hideExtras);

            FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();

            transaction.add(R.id.activity_settings_common_content, fragment);
            transaction.commit();
        }
    }
}
