/*
 * Sends the secondary offer button's tap to OfferActivity.dismiss without checking which view was
 * tapped.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class OfferSecondaryClickListener implements View.OnClickListener {
    final OfferActivity activity;

    OfferSecondaryClickListener(OfferActivity offerActivity) {
        this.activity = offerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.dismiss();
    }
}
