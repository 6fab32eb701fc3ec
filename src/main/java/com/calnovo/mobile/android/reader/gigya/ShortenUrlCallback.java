/*
 * Stores the result of a socialize.shortenURL request in the dialog's share data; a successful
 * reply without a shortURL field stores the long URL instead, and an error leaves the value
 * unchanged.
 */
package com.calnovo.mobile.android.reader.gigya;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;

final class ShortenUrlCallback implements GSResponseListener {

    final ShareDialog dialog;

    public ShortenUrlCallback(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onGSResponse(final String method, final GSResponse response,
            final Object context) {
        if (response.getErrorCode() == 0) {
            if (method.equalsIgnoreCase("socialize.shortenURL")) {
                dialog.shareData.setShortUrl(response
                        .getString("shortURL", dialog.shareData.getUrl()));
            }
        }
    }
}
