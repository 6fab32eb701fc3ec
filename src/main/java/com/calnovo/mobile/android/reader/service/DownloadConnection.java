/*
 * Links a DownloadClient to the download service. Once the service is ready it is stored in the
 * client, and every request queued locally in the meantime moves to it in dequeue order. On unbind
 * the client's service is cleared, so DownloadClient.enqueue queues locally again until the next
 * bind.
 */
package com.calnovo.mobile.android.reader.service;

import com.calnovo.mobile.android.reader.resources.download.DownloadService;
import com.calnovo.mobile.android.reader.util.BoundService;
import com.calnovo.mobile.android.reader.util.BoundServiceConnection;

final class DownloadConnection extends BoundServiceConnection {
    final DownloadClient client;

    DownloadConnection(DownloadClient adapter) {
        client = adapter;
    }

    @Override
    protected void onServiceReady(BoundService service) {
        DownloadService binder = (DownloadService) service;
        super.onServiceReady(binder);
        if (binder != null) {
            client.service = binder;
            // hand over the requests queued before the service was bound
            while (!client.queue.isEmpty()) {
                client.service.addRequest(client.queue.dequeue());
            }
        }
    }

    @Override
    protected void onServiceUnbound() {
        super.onServiceUnbound();
        client.service = null;
    }
}
