/*
 * After the action completes, rebinds the profile dropdown if it exists. If the
 * remind-when-sharing preference is on, ExcerptTextModeActivity then shares the article.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.gigya.callback.ActionCallback;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

final class ExcerptTextModeGigyaCallback implements ActionCallback {
    final ExcerptTextModeActivity activity;

    ExcerptTextModeGigyaCallback(ExcerptTextModeActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onDone() {
        if (this.activity.profileDropdown != null) {
            this.activity.profileDropdown.bindProfile();
        }
        if (SettingsPrefs.isRemindWhenSharing()) {
            this.activity.shareArticle();
        }
    }
}
