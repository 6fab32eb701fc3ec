/*
 * Stores the passive publish choice from the two social buttons and redraws them to show it.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.view.View;

import com.calnovo.mobile.android.reader.R;

final class SocialSettingsClickListener implements View.OnClickListener
{
    final SocialSettingsFragment fragment;

    SocialSettingsClickListener(final SocialSettingsFragment socialSettingsFragment)
    {
        fragment = socialSettingsFragment;
    }

    @Override
    public final void onClick(final View v)
    {
        // The facebook button stores true and the twitter button stores false, under the key
        // SettingsPrefs.isPassivePublishEnabled reads; other views write nothing but still trigger
        // the redraw.
        switch(v.getId())
        {
            case R.id.social_facebook_button:
                SettingsPrefs.getPrefs().edit().
                     putBoolean("passive_publish_enabled_key", true).commit();
                break;

            case R.id.social_twitter_button:
                SettingsPrefs.getPrefs().edit().
                    putBoolean("passive_publish_enabled_key", false).commit();
                break;
        }

        fragment.updateButtonBackgrounds();
    }
}
