/*
 * Hosts WidgetCategoryFragment in the common settings container, reusing the social settings
 * layout, with the widget title and the account section hidden.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calnovo.mobile.android.reader.R;

/**
 * Widget Category activity.
 */
public class WidgetCategoryActivity extends SettingBaseActivity
{
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.social_settings_activity);
        getActionBar().setTitle(R.string.widget);

        // The fragment is added only on first creation; on recreation the fragment manager
        // restores it.
        if(savedInstanceState == null)
        {
            boolean hideExtras = true;
            WidgetCategoryFragment fragment = new WidgetCategoryFragment(hideExtras);

            FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();

            transaction.add(R.id.activity_settings_common_content, fragment);
            transaction.commit();
        }
    }
}
