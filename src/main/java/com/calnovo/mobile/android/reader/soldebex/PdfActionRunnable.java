/*
 * Posted by PdfActionListener on cancel; runs the activity's updateProgress() on the UI thread.
 */
package com.calnovo.mobile.android.reader.soldebex;

final class PdfActionRunnable implements Runnable {
    final PdfActionListener parent;

    PdfActionRunnable(PdfActionListener pdfActionListener) {
        parent = pdfActionListener;
    }

    @Override
    public final void run() {
        parent.activity.updateProgress();
    }
}
