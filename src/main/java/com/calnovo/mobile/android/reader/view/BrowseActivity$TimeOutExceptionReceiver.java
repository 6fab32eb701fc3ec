/*
 * Listens for the "TimeOutException" broadcast action and shows DialogFactory's retry dialog
 * through the host's showWhenActive. It reads and sets the owner's outOfMemoryShown flag, which
 * the out-of-memory receiver also uses, so once either receiver has shown a dialog, neither shows
 * another for that activity. BrowseActivity registers it in onResume and unregisters it in
 * onPause.
 */
package com.calnovo.mobile.android.reader.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/***
 * BroadcastReceiver specialized in handling time out exceptions
 * It shows the retry dialog for a timeout
 */
public class BrowseActivity$TimeOutExceptionReceiver extends BroadcastReceiver{
    final BrowseActivity owner;
    private final Activity host;

    public  BrowseActivity$TimeOutExceptionReceiver(BrowseActivity owner,Activity activity) {
        this.owner = owner;
        host = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("TimeOutException") && owner.outOfMemoryShown == false) {

            DialogFactory df = new DialogFactory(host);
            df.buildRetryDialog().showWhenActive((PausableDialogHost) host);
            owner.outOfMemoryShown = true;
        }
    }

    static IntentFilter createIntentFilter() {
        IntentFilter retval = new IntentFilter();
        retval.addAction("TimeOutException");
        return retval;
    }
}
