/*
 * A page download token that, once ready, posts itself to the manager's handler under the message
 * code it was built with. MessageHandler maps codes 4, 5 and 20 to an image, thumbnail or PDF page
 * resource of the issue that matches the token. For a file path ending in ".pdf" it then asks the
 * manager to download the page for the stored issue; otherwise it calls the manager's listener, if
 * one is set.
 */
package com.calnovo.mobile.android.reader.library;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.Resource;
import com.calnovo.mobile.android.reader.resources.download.PageDownloadToken;

/**
 * Helper class to receive notification about specific page according to the current issue.
 */
@SuppressWarnings("PMD.ShortClassName")
final class PageDownloadListener extends PageDownloadToken {

    final LibraryManager manager;
    /**
     * What, in MessageHandler, picks the resource type for this page.
     */
    final int messageCode;
    final String imageFilePath;
    final Entitlement tmpIssue;
    final Resource resId;

    PageDownloadListener(LibraryManager manager, int page, String pubId, String issueId, String resourceId,
            String artId, String path, int requestId, int messageCode, String imageFilePath, Entitlement tmpIssue,
            Resource resId) {
        super(page, pubId, issueId, resourceId, artId, path, requestId);
        this.manager = manager;
        this.messageCode = messageCode;
        this.imageFilePath = imageFilePath;
        this.tmpIssue = tmpIssue;
        this.resId = resId;
    }

    @Override
    public final void ready() {
        // The message is posted before the follow-up work, so the handler learns of the page even
        // when downloadPage is called next.
        manager.handler.sendMessage(manager.handler.obtainMessage(messageCode, this));
        // The check is case-sensitive, so a path ending in ".PDF" takes the listener branch.
        if (imageFilePath.endsWith(".pdf")) {
            manager.downloadPage(tmpIssue, this, resId);
        } else if (manager.listener != null) {
            manager.listener.onReady();
        }
    }
}
