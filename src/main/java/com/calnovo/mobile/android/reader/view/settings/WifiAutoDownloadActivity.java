/*
 * Hosts WifiAutoDownloadFragment in the common settings container of the reused social settings
 * layout.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calnovo.mobile.android.reader.R;

/**
 * Activity to modify Wifi auto download setting options
 */
public class WifiAutoDownloadActivity extends SettingBaseActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.social_settings_activity);

        // Added only on first creation, since the fragment manager restores the fragment after
        // recreation.
        if (savedInstanceState == null) {
            WifiAutoDownloadFragment fragment = new WifiAutoDownloadFragment();

            FragmentTransaction transaction =
                    getSupportFragmentManager().beginTransaction();

            transaction.add(R.id.activity_settings_common_content, fragment);
            transaction.commit();
        }
    }
}
