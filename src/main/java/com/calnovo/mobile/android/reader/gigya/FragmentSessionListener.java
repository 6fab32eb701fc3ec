/*
 * Turns a boolean outcome into profile UI: true rebinds the fragment's profile and shows a toast,
 * and false shows a snackbar instead.
 */
package com.calnovo.mobile.android.reader.gigya;

import com.calnovo.mobile.android.reader.gigya.callback.ToggleCallback;

final class FragmentSessionListener implements ToggleCallback {

    final ProfileDropdownFragment fragment;

    FragmentSessionListener(ProfileDropdownFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean result) {
        if (result) {
            fragment.bindProfile();
            fragment.showToast();
        } else {
            fragment.showSnackbar();
        }
    }
}
