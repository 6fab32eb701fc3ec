/*
 * Viewer callback whose only action is to call requestLoad() on the activity's pageLoader.
 */
package com.calnovo.mobile.android.reader.soldebex;

final class PdfDocListener implements soldebex.PDF.u {
	final NewBrowseActivity activity;

    PdfDocListener(NewBrowseActivity browseActivity) {
        activity = browseActivity;
    }

	@Override
	public final void a() {
		activity.pageLoader.requestLoad();
	}
}
