/*
 * Saves two profile checkboxes as soon as they change, choosing the setting by the view id, and
 * any other id is ignored.
 */
package com.calnovo.mobile.android.reader.gigya;

import android.widget.CompoundButton;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

final class PassivePublishToggleListener implements
        CompoundButton.OnCheckedChangeListener {

    final ProfileDropdownFragment fragment;

    PassivePublishToggleListener(ProfileDropdownFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton checkbox,
            final boolean isChecked) {
        switch (checkbox.getId()) {
        case R.id.xenon_setting_remind_when_sharing:
            SettingsPrefs.setRemindWhenSharing(isChecked);
            break;

        case R.id.xenon_setting_passive_public_enabled:
            // Written straight to SettingsPrefs' preferences under this key with a synchronous
            // commit; PostArticleTask checks SettingsPrefs.isPassivePublishEnabled() when it runs,
            // not when it is scheduled.
            SettingsPrefs.getPrefs()
                    .edit()
                    .putBoolean(
                            "passive_publish_enabled_key",
                            isChecked).commit();
            break;
        }
    }
}
