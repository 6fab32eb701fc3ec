/*
 * Handles a ToggleCallback result for ExcerptBrowseActivity's profile dropdown. Success rebinds
 * the profile and shows a toast.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.gigya.callback.ToggleCallback;

final class ExcerptGigyaBooleanCallback implements ToggleCallback {
    final ExcerptBrowseActivity activity;

    ExcerptGigyaBooleanCallback(ExcerptBrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onResult(boolean status) {
        // The early return keeps the snackbar for the false result only.
        if (status) {
            this.activity.profileDropdown.bindProfile();
            this.activity.profileDropdown.showToast();
            return;
        }
        this.activity.profileDropdown.showSnackbar();
    }
}
