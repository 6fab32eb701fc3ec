/*
 * Stand-in for the shopping-helper ("shop advisor") service, whose protocol the app does not
 * hold: an issue has no shoppable folios, so the overlays that lead to ShopAdvisorActivity stay
 * hidden.
 */
package com.calnovo.mobile.android.reader.shopadvisor;

import android.content.Context;

/**
 * Fetches the shop advisor record of an issue off the calling thread and hands it to the
 * listener.
 */
public final class ShopAdvisorCache {
    private ShopAdvisorListener listener;

    public ShopAdvisorCache(Context context) {
    }

    public void setListener(ShopAdvisorListener listener) {
        this.listener = listener;
    }

    public void fetchAsync(String pubId, String issueId) {
        final ShopAdvisorListener target = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onLoaded(new ShopAdvisorRecord());
                }
            }
        }).start();
    }
}
