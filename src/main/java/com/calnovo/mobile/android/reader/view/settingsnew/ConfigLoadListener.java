/*
 * Opens the AboutDialog update URL once session config has loaded, then unregisters the dialog's
 * updateListener. Load errors are ignored, which leaves the listener registered until
 * DialogDismissListener removes it.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import com.calnovo.mobile.android.reader.session.ConfigListener;
import com.calnovo.mobile.android.reader.session.SessionManager;

final class ConfigLoadListener implements ConfigListener {

    final AboutDialog dialog;
    
    ConfigLoadListener(AboutDialog aboutdialog) {
        super();
        dialog = aboutdialog;
    }
    
    public final void onConfigLoaded() {
        dialog.openUpdateUrl();
        SessionManager.getInstance().removeListener(dialog.updateListener);
    }

    public final void onConfigLoadError(int errorStringResource) {}

    public final void onConfigLoadFinishedWError() {}

}
