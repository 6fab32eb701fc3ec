/*
 * Passes each viewer callback's three ints unchanged to the activity's handleViewEvent(), where
 * subclasses act on them.
 */
package com.calnovo.mobile.android.reader.soldebex;

final class PdfPageListener implements soldebex.PDF.t {
	final NewBrowseActivity activity;

    PdfPageListener(NewBrowseActivity browseActivity) {
        activity = browseActivity;
    }

	@Override
	public final void a(int first, int second, int what) {
		activity.handleViewEvent(first, second, what);
	}
}
