/*
 * Send button handler: it checks that a provider is selected and that the device has a connection,
 * showing a dialog for whichever check fails first, then publishes the typed message to each
 * selected provider and closes the dialog.
 */
package com.calnovo.mobile.android.reader.gigya;

import android.view.View;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.BaseActivity;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class ShareSendClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    ShareSendClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.shareData.getSelectedProviders().size() == 0) {
            new DialogFactory(dialog.getActivity())
                    .buildResourceMessageDialog(R.string.xenon_social_missing_providers)
                    .show((BaseActivity) dialog.getActivity());
        } else if (!DeviceInfo.hasConnection()) {
            new DialogFactory(dialog.getActivity())
                    .buildGenericErrorDialog()
                    .show((BaseActivity) dialog.getActivity());
        } else {
            // Each provider gets its own publishUserAction request; replies go to
            // dialog.shareService, not to this dialog, which is popped right after the requests
            // are issued.
            for (String providerName : dialog.shareData.getSelectedProviders()) {
                ShareUtils.publishUserAction(dialog.shareData, providerName,
                        dialog.messageInput.getText().toString(), (BaseActivity) dialog.getActivity(), dialog.shareService);
            }
            dialog.getFragmentManager().popBackStack();
        }
    }
}
