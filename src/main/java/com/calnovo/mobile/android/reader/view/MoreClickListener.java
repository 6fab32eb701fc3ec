/*
 * Routes taps on the More screen's buttons. The feedback button goes to the FAQ, the preferences
 * button shows the preference dialog through showWhenActive, the legal button goes to the legal
 * notices, and the log-out button shows the sign-out dialog; other ids are ignored.
 */
package com.calnovo.mobile.android.reader.view;

import android.app.Activity;
import android.view.View;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class MoreClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreClickListener(MoreActivity moreActivity) {
        this.activity = moreActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMoreSendFeedback /* 2131230949 */:
                this.activity.tryGoFAQ();
                return;
            case R.id.btnMoreManagePreferences /* 2131230950 */:
                // A new DialogFactory bound to this activity is built on each tap.
                DialogFactory dialogFactory = new DialogFactory(this.activity);
                MoreActivity moreActivity = this.activity;
                dialogFactory.buildPreferenceDialog().showWhenActive(this.activity);
                return;
            case R.id.btnMoreLegalNotices /* 2131230951 */:
                this.activity.tryGoLegal();
                return;
            case R.id.btnMoreLogOut /* 2131230952 */:
                Navigator.showSignOutDialog((Activity) this.activity);
                return;
            default:
                return;
        }
    }
}
