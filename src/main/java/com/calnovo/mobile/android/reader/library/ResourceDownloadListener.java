/*
 * A download token that, once ready, posts itself to the manager's handler as message 6.
 * MessageHandler treats that message as a downloaded cover for the issue matching the token's
 * publication and issue ids.
 */
package com.calnovo.mobile.android.reader.library;

import com.calnovo.mobile.android.reader.resources.download.DownloadToken;

/**
 * Helper class to receive notification about specific resource according to the current issue.
 */
final class ResourceDownloadListener extends DownloadToken {
    final LibraryManager manager;

    ResourceDownloadListener(LibraryManager manager, int resourceType, String pubId, String issueId, String resourceId,
            String artId, String path) {
        super(resourceType, pubId, issueId, resourceId, artId, path);
        this.manager = manager;
    }

    @Override
    public final void ready() {
        manager.handler.sendMessage(manager.handler.obtainMessage(6, this));
    }
}
