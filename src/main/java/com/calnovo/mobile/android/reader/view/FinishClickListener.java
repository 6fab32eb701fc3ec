/*
 * A dialog button used for unknown table-of-contents errors, which finishes the activity reached
 * through the owning ArticlesHandler.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
    private final ArticlesHandler handler;

    FinishClickListener( ArticlesHandler articleshandler ) {
        handler = articleshandler;
    }

    @Override
	public final void onClick(DialogInterface dialoginterface, int i) {
        handler.activity.finish();
    }
}
