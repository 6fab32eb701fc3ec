/*
 * Listens for the "OutOfMemoryError" broadcast action and shows DialogFactory's link dialog at
 * most once per owning BrowseActivity. The owner's outOfMemoryShown flag gates the dialog, and
 * this receiver sets it after showing. The owner builds the receiver in onCreate and registers it
 * in onResume; the host is cast to PausableDialogHost, so it must implement that type.
 */
package com.calnovo.mobile.android.reader.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/***
 * BroadcastReceiver that handles out of memory broadcasts
 * by showing a dialog to the user once.
 */
public class BrowseActivity$OutOfMemoryErrorReceiver extends BroadcastReceiver {
    private final Activity host;
    final BrowseActivity owner;

    public BrowseActivity$OutOfMemoryErrorReceiver(BrowseActivity owner, Activity activity) {
        this.owner = owner;
        host = activity;
    }

    // show an out of memory message once
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("OutOfMemoryError") && !owner.outOfMemoryShown) {

            new DialogFactory(host).buildLinkDialog(host).showWhenActive((PausableDialogHost) host);
            owner.outOfMemoryShown = true;
        }
    }

    /**
     * Matches only the "OutOfMemoryError" action that onReceive checks for.
     */
    static IntentFilter createIntentFilter() {
        IntentFilter retval = new IntentFilter();
        retval.addAction("OutOfMemoryError");
        return retval;
    }
}
