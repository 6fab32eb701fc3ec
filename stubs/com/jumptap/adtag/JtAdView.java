// Stand-in for the JumpTap ad SDK's banner view JtAdView (ad service, not rebuilt): an empty view
// that shows no ad, so it never calls its listener.
package com.jumptap.adtag;

import android.app.Activity;
import android.widget.FrameLayout;

import com.jumptap.adtag.utils.JtException;

public class JtAdView extends FrameLayout {

    public JtAdView(Activity activity, JtAdWidgetSettings settings) throws JtException {
        super(activity);
    }

    public void setAdViewListener(JtAdViewListener listener) {
    }
}
