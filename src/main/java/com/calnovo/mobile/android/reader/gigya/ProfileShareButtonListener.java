/*
 * On click, loads the last shared article and, if there is one, starts the Facebook session check
 * that leads to revoking its post, reporting through the fragment's gigyaListener.
 */
package com.calnovo.mobile.android.reader.gigya;

import android.view.View;

import com.calnovo.mobile.android.reader.view.BaseActivity;

final class ProfileShareButtonListener implements View.OnClickListener {

    final ProfileDropdownFragment fragment;

    ProfileShareButtonListener(ProfileDropdownFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        ArticleShareRecord record = ArticleShareRecord.loadLastArticle();
        if (record != null) {
            record.requestFacebookSession(activity.getGigyaService(), fragment.gigyaListener);
        }
    }
}
