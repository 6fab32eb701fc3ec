/*
 * Makes the six auto-download radio buttons behave as one choice by checking only the one for the
 * clicked row.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.view.View;

import com.calnovo.mobile.android.reader.R;

final class WifiAutoDownloadClickListener implements View.OnClickListener {
    final WifiAutoDownloadFragment fragment;

    WifiAutoDownloadClickListener(final WifiAutoDownloadFragment autoDownloadFragment) {
        fragment = autoDownloadFragment;
    }

    @Override
    public final void onClick(final View v) {
        // All six are cleared first so at most one stays checked; a click from an unknown view
        // leaves none checked.
        fragment.radioOption1.setChecked(false);
        fragment.radioOption2.setChecked(false);
        fragment.radioOption3.setChecked(false);
        fragment.radioOption4.setChecked(false);
        fragment.radioOption5.setChecked(false);
        fragment.radioOption6.setChecked(false);

        // Row ids map to the button one number higher: never_option to radioOption1, option1 to
        // radioOption2, and so on up to always_option to radioOption6.
        switch (v.getId()) {
            case R.id.never_option:
                fragment.radioOption1.setChecked(true);
                break;

            case R.id.option1:
                fragment.radioOption2.setChecked(true);
                break;

            case R.id.option2:
                fragment.radioOption3.setChecked(true);
                break;

            case R.id.option3:
                fragment.radioOption4.setChecked(true);
                break;

            case R.id.option4:
                fragment.radioOption5.setChecked(true);
                break;

            case R.id.always_option:
                fragment.radioOption6.setChecked(true);
                break;

            default:
                break;
        }
    }
}
