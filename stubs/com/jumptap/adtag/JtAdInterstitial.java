// Stand-in for the JumpTap ad SDK's full-screen JtAdInterstitial (ad service, not rebuilt): an
// empty view that shows no ad.
package com.jumptap.adtag;

import android.app.Activity;

import com.jumptap.adtag.utils.JtException;

public class JtAdInterstitial extends JtAdView {

    public JtAdInterstitial(Activity activity, JtAdWidgetSettings settings) throws JtException {
        super(activity, settings);
    }
}
