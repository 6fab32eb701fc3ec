/*
 * Stores the checkbox state as the remind-when-sharing preference. ExcerptGigyaCallback later
 * reads that preference to decide whether to reapply reader settings.
 */
package com.calnovo.mobile.android.reader.view;

import android.widget.CompoundButton;

import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

final class ExcerptCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ExcerptBrowseActivity activity;

    ExcerptCheckedListener(ExcerptBrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsPrefs.setRemindWhenSharing(isChecked);
    }
}
