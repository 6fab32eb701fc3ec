/*
 * Stores the checkbox state as the remind-when-sharing preference. ExcerptTextModeGigyaCallback
 * reads that preference before sharing the article.
 */
package com.calnovo.mobile.android.reader.view;

import android.widget.CompoundButton;

import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

final class ExcerptTextModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ExcerptTextModeActivity activity;

    ExcerptTextModeCheckedListener(ExcerptTextModeActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsPrefs.setRemindWhenSharing(isChecked);
    }
}
