package com.calnovo.mobile.android.reader.resources.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Pauses, resumes or restarts the worker on each connectivity broadcast.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
    final DownloadService service;

    ConnectivityReceiver(DownloadService service2) {
        super();
        service = service2;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The three checks run one after another. The paused state is read once, so a thread
        // started by the second branch is not restarted again by the third.
        boolean isDisconnected = !service.isConnected();
        boolean wasStopped = service.isStopped();
        if (isDisconnected && !service.isStopped()) {
            service.stopWorker(true);
        }
        if (!isDisconnected && wasStopped) {
            service.resumeWorker();
        }
        // Connected and running, for example after a network switch: the old thread finishes with
        // notify=true, requeueing its request, and a fresh thread starts.
        if (!isDisconnected && !wasStopped) {
            service.stopWorker(true);
            service.resumeWorker();
        }
    }

    public static IntentFilter createIntentFilter() {
        return new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    }
}
