// Stand-in for the Flurry ad SDK's AdContainer (ad service, not rebuilt): the view that holds an ad
// view.
package com.flurry.android;

import android.content.Context;
import android.widget.FrameLayout;

class AdContainer extends FrameLayout {

    AdContainer(Context context) {
        super(context);
    }
}
