/*
 * Writes the reading and shop-advisor toggles to the settings preferences as soon as they change,
 * and logs an analytics event when the shop-advisor toggle flips.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.widget.CompoundButton;

import com.flurry.android.FlurryAgent;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.analytics.TrackingEvent;

final class ReadSettingsCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final ReadSettingsFragment fragment;

    ReadSettingsCheckListener(final ReadSettingsFragment readSettingsFragment)
    {
        fragment = readSettingsFragment;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
    {
        // Changes from any other button are ignored. Each write uses commit, which saves
        // synchronously before the switch continues.
        switch(buttonView.getId())
        {
            case R.id.settings_sleep_mode_switch:
                // Stores the toggle's checked state as the Settings screen's "Keep the screen on",
                // whose inverse isReadSleepMode reads.
                SettingsPrefs.getPrefs().edit().putBoolean(
                        fragment.getString(R.string.key_settings_reading_listsleep), isChecked).commit();
                break;

            // The key must match the one SettingsPrefs.isShopAdvisorEnabled reads, which treats a
            // missing value as enabled.
            case R.id.settings_shopping_helper_checkbox:

                // store pref to show shop Advisor or not
                SettingsPrefs.getPrefs().edit().putBoolean("shop_advisor_enabled", isChecked).commit();

                // track shop advisor
                TrackingEvent event = new TrackingEvent();

                // The flag is sent as text, "true" or "false", with section "settings", and the
                // params go to FlurryAgent.logEvent under the toggle event name.
                event.putParam("enabled", Boolean.toString(isChecked));
                event.putParam("section", "settings");

                FlurryAgent.logEvent("Toggle Shop Advisor Enabled", event.getParams());
                break;
        }
    }
}
