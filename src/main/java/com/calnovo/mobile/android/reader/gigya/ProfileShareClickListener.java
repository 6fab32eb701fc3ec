/*
 * Click handler that forwards every click, whatever the view, to the fragment's hide2().
 */
package com.calnovo.mobile.android.reader.gigya;

import android.view.View;

final class ProfileShareClickListener implements View.OnClickListener {

    final ProfileDropdownFragment fragment;

    ProfileShareClickListener(ProfileDropdownFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.hide2();
    }
}
