// Stand-in for the Flurry ad SDK's LayoutUtils (ad service, not rebuilt): dp to pixels for an ad's
// layout.
package com.flurry.android;

import android.content.Context;

final class LayoutUtils {

    private LayoutUtils() {
    }

    static int dpToPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
