/*
 * Runnable that opens the autocomplete drop-down. It catches the BadTokenException that
 * showDropDown throws when the window's token is no longer valid, so the failure is handled and
 * its stack trace printed instead of crashing.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.view.WindowManager;

import com.crittercism.app.Crittercism;

final class ShowDropDownRunnable implements Runnable {
    final SearchAutoCompleteView view;

    ShowDropDownRunnable(SearchAutoCompleteView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        try {
            this.view.showDropDown();
        } catch (WindowManager.BadTokenException exception) {
            Crittercism.b(exception);
            exception.printStackTrace();
        }

    }
}
