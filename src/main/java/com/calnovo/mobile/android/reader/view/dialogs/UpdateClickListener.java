/*
 * Handles the update dialog's button: when a server config is loaded and the fragment still has an
 * activity, it opens the config's market URL with a view intent.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.calnovo.mobile.android.reader.session.SessionManager;

final class UpdateClickListener implements DialogInterface.OnClickListener {
    final UpdateDialogFragment fragment;

    UpdateClickListener(UpdateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Opens the update page that the server config names; without a config there is none.
        if (SessionManager.getInstance().getConfig() != null && this.fragment.getActivity() != null) {
            String url = SessionManager.getInstance().getConfig().marketUrl;
            this.fragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // The dialog is dismissed on every click, even when nothing was opened.
        dialog.dismiss();
    }
}
