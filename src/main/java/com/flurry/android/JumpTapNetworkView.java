/*
 * Ad view that loads JumpTap ads. The constructor reads the publisher id from the app's manifest
 * metadata, and initLayout uses it to build either a full-screen interstitial or an embedded
 * banner. Both paths turn off refresh and location sending. Each attaches a listener that reports
 * fills, misses and closes back to this view.
 */
package com.flurry.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jumptap.adtag.JtAdInterstitial;
import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;

final class JumpTapNetworkView extends AdNetworkView {
    JumpTapNetworkView(Context context, EventTracker eventTracker, AdContext session, AdCreative creative) {
        super(context, eventTracker, session, creative);
        
        // A failed package lookup is swallowed, and the key is left unchanged.
        ApplicationInfo app = null;
        try {
            app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {}
        
        // The key is read only when a metadata bundle exists; getString yields null if the entry
        // is absent.
        if (app != null && app.metaData != null) {
            sAdNetworkApiKey = app.metaData.getString("com.flurry.jumptap.PUBLISHER_ID");
        }
        setFocusable(true);
    }
    
    @Override
    public final void initLayout(Context context) {
        // The takeover format replaces the whole activity content with the interstitial, and any
        // other format embeds a banner in this view. Both paths require the context to be an
        // Activity, or the cast fails.
        if (fAdCreative.getFormat().equals("takeover")) {
            JtAdWidgetSettings settings = JtAdWidgetSettingsFactory.createWidgetSettings();
            settings.setPublisherId(sAdNetworkApiKey);
            
            // setting refresh period to 0 (means no refresh)
            settings.setRefreshPeriod(0);
            // doesn't send location info
            settings.setShouldSendLocation(false);
            
            // create ad view instance
            JtAdInterstitial adView = null;
            try {
                adView = new JtAdInterstitial((Activity)context, settings);
            } catch(JtException e) {
                // If JumpTap rejects the settings, nothing is shown and no listener is attached,
                // so this path reports no fill or miss.
                return;
            }
            adView.setAdViewListener(new TakeoverAdListener(this));
            
            // show the ad view as toplevel 
            ((Activity)context).setContentView(adView);
        } else {
            JtAdWidgetSettings settings = JtAdWidgetSettingsFactory.createWidgetSettings();
            settings.setPublisherId(sAdNetworkApiKey);
            
            // setting refresh period to 0 (means no refresh)
            settings.setRefreshPeriod(0);
            // doesn't send location info
            settings.setShouldSendLocation(false);
            
            // create ad view instance
            JtAdView adView = null;
            try {
                adView = new JtAdView((Activity)context, settings);
            } catch(JtException e) {
                return;
            }
            adView.setAdViewListener(new JumpTapViewListener(this));
            
            // embed the ad view into our container 
            addView(adView);
        }
    }
}
