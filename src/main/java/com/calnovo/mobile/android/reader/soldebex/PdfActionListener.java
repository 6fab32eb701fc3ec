/*
 * Resource callback for a browse activity. When a PDF resource is ready, it starts a PageLoadTask
 * on the activity's pageLoader for just that page's index; other resource types are ignored. On
 * cancel, it posts PdfActionRunnable to the UI thread, which calls the activity's
 * updateProgress().
 */
package com.calnovo.mobile.android.reader.soldebex;

import com.calnovo.mobile.android.reader.content.PdfResource;
import com.calnovo.mobile.android.reader.content.Resource;
import com.calnovo.mobile.android.reader.content.ResourceListener;
import com.calnovo.mobile.android.reader.content.ResourceType;

final class PdfActionListener implements ResourceListener {
    final NewBrowseActivity activity;

    PdfActionListener(NewBrowseActivity browseActivity) {
        activity = browseActivity;
    }

    @Override
    public final void onResourceReady(Resource resource) {
        if (resource.getType() == ResourceType.PDF) {
            PdfResource pdf = (PdfResource) resource;
            try {
                new PageLoadTask(activity.pageLoader, pdf.getPageIndex()).execute();
            } catch (soldebex.Common.a_2 exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public final void onCancel() {
        activity.runOnUiThread(new PdfActionRunnable(this));
    }
}
