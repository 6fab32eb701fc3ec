/*
 * Dismisses the popup when run, and prints rather than rethrows an IllegalArgumentException from
 * dismiss.
 */
package com.calnovo.mobile.android.reader.widget;

final class DismissTask implements Runnable {
    final AutoDismissPopup popup;

    DismissTask(AutoDismissPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        try {
            popup.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
