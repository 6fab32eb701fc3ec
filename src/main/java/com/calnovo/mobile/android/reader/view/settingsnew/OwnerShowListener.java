/*
 * Refills the SortOptionsDialog list through populateList every time the dialog is shown,
 * including each reshowing of the cached instance.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.content.DialogInterface;

final class OwnerShowListener
implements DialogInterface.OnShowListener {


    final SortOptionsDialog owner;


    OwnerShowListener(final SortOptionsDialog newOwner) {
        owner = newOwner;
    }


    @Override
    public final void onShow(final DialogInterface dialog) {
        owner.populateList();
    }


}
