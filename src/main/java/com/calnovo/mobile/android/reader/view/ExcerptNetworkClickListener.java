/*
 * Click handler for the excerpt's buttons that branches first on network state, then on whether a
 * session user exists.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.session.SessionManager;

final class ExcerptNetworkClickListener implements View.OnClickListener {
    final ExcerptBrowseActivity activity;

    ExcerptNetworkClickListener(ExcerptBrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        // When offline, only the page labels are hidden and no chrome change happens.
        if (!this.activity.isNetworkConnected()) {
            this.activity.hidePageLabels();
            return;
        }
        // isBuy is true only for the excerpt_download_now button. With no current user it goes to
        // hideChrome; otherwise it goes to showChrome.
        boolean isBuy = v.getId() == R.id.excerpt_download_now;
        if (!SessionManager.getInstance().hasCurrentUser()) {
            this.activity.hideChrome(isBuy);
        } else {
            this.activity.showChrome(isBuy);
        }
    }
}
