/*
 * Sends the primary offer button's tap to OfferActivity.continueToApp without checking which view
 * was tapped.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class OfferPrimaryClickListener implements View.OnClickListener {
    final OfferActivity activity;

    OfferPrimaryClickListener(OfferActivity offerActivity) {
        this.activity = offerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.continueToApp();
    }
}
