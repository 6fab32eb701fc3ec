/*
 * Reacts to a login from the share dialog. It stores the user, selects the provider and requests a
 * short URL when none is known yet. It then repeats onLogin to each LoginCallback in
 * dialog.listeners that is still referenced.
 */
package com.calnovo.mobile.android.reader.gigya;

import java.lang.ref.WeakReference;
import java.util.List;

import com.gigya.socialize.GSObject;
import com.calnovo.mobile.android.reader.gigya.callback.LoginCallback;

final class ShareResultForwarder implements LoginCallback {

    final ShareDialog dialog;

    public ShareResultForwarder(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onLogin(GigyaUser user, String provider) {
        dialog.gigyaUser = user;
        dialog.setProviderSelected(provider, true, true);

        // ShortenUrlCallback fills in the short URL later, so once that succeeds, later logins
        // skip this request.
        if (dialog.shareData.getShortUrl().length() == 0) {
            GSObject params = new GSObject();
            params.put("url", dialog.shareData.getUrl());
            dialog.gigyaService.sendRequest("socialize.shortenURL", params, true,
                    new ShortenUrlCallback(dialog), null);
        }

        for (WeakReference callback : (List<WeakReference>) dialog.listeners) {
            if (callback.get() != null) {
                ((LoginCallback) callback.get()).onLogin(user, provider);
            }
        }
    }
}
