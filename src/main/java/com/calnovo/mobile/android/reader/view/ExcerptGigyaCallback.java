/*
 * After the action completes, rebinds ExcerptBrowseActivity's profile dropdown if one exists.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.gigya.callback.ActionCallback;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

final class ExcerptGigyaCallback implements ActionCallback {
    final ExcerptBrowseActivity activity;

    ExcerptGigyaCallback(ExcerptBrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onDone() {
        if (this.activity.profileDropdown != null) {
            this.activity.profileDropdown.bindProfile();
        }
        // Reader settings are reapplied only while the remind-when-sharing preference, set through
        // ExcerptCheckedListener, is on.
        if (SettingsPrefs.isRemindWhenSharing()) {
            this.activity.applyReaderSettings();
        }
    }
}
