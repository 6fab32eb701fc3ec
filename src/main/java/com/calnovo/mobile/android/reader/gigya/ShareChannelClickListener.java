/*
 * Routes taps on the share dialog's channel buttons: the three social buttons flip that provider's
 * selection, and the email button hands the share to an e-mail chooser.
 */
package com.calnovo.mobile.android.reader.gigya;

import android.content.Intent;
import android.view.View;

import com.calnovo.mobile.android.reader.R;

final class ShareChannelClickListener implements View.OnClickListener {

    final ShareDialog dialog;

    ShareChannelClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.xenon_share_facebook:
                // The new state is the inverse of the checkbox's current state, so each tap
                // toggles the selection.
                dialog.setProviderSelected("facebook",
                        !dialog.facebookCheck.isChecked(), true);
                break;

            case R.id.xenon_share_twitter:
                dialog.setProviderSelected("twitter",
                        !dialog.twitterCheck.isChecked(), true);
                break;
            case R.id.xenon_share_linkedin:
                dialog.setProviderSelected("linkedin",
                        !dialog.linkedinCheck.isChecked(), true);
                break;

            case R.id.xenon_share_email:
                // This flag is set on the dialog before the chooser is launched.
                dialog.awaitingDismiss = true;
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                // The subject is the article title when shareType is 1 and the publication name
                // otherwise; the body is only the full URL.
                i.putExtra(
                        android.content.Intent.EXTRA_SUBJECT,
                        dialog.shareData.getShareType() == 1 ? dialog.shareData
                                .getArticleTitle() : dialog.shareData.getPublicationName());
                i.putExtra(android.content.Intent.EXTRA_TEXT,
                        dialog.shareData.getUrl());
                i.putExtra("email_extra", true);
                dialog.startActivity(Intent.createChooser(i,"Choose e-mail client"));
                break;

        }
    }
}
