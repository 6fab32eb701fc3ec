/*
 * Base RelativeLayout for ad views that holds the context, event tracker, ad context and current
 * ad unit for subclasses. Events go to the tracker, plus an extra ad event when an ad unit is set.
 * applyLayout sizes and aligns the container from the layout of the unit's first page.
 */
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Map;

abstract class BaseAdView extends RelativeLayout {
    private Context context;
    EventTracker tracker;
    AdContext session;
    AdUnit adUnit;
    int bannerIndex;
    
    BaseAdView(Context context, EventTracker eventTracker, AdContext session) {
        super(context);
        
        setup(context, eventTracker, session);
    }
    
    BaseAdView(Context context) {
        super(context);
        
        setup(context, null, null);
    }
    
    private void setup(Context context, EventTracker eventTracker, AdContext session) {
        this.context = context;
        tracker = eventTracker;
        this.session = session;
    }
    
    /**
     * The tracker must be non-null here, and the one-argument constructor leaves it null.
     */
    final void onEvent(String event, Map props) {
        String str = new StringBuilder("AppSpotBannerView.onEvent ").append(event).toString();
        tracker.track(session, event, true, props);
        // The ad event needs an ad unit, so without one only the plain event is tracked.
        if (adUnit != null) {
            tracker.trackAdEvent(new AdEvent(event, this.context, adUnit, session, 0), tracker, 0);
        }
    }
    
    public abstract void initLayout(Context context);
    
    /**
     * Does nothing when there is no ad unit or it has no pages, so the container keeps its current
     * params.
     */
    final void applyLayout(ViewGroup parent, AdContainer fAdContainer) {
        if (adUnit != null && adUnit.getPages().size() > 0) {
            // A parent that is not a RelativeLayout gets wrap-content params (-2) and no
            // alignment.
            if (!(parent instanceof RelativeLayout)) {
                fAdContainer.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
            } else {
                RelativeLayout.LayoutParams params = null;
                AdSpaceLayout layout = ((AdFrame)adUnit.getPages().get(0)).getLayout();
                
                // Width and height are given in dp and converted to pixels for this device.
                params = new RelativeLayout.LayoutParams(LayoutUtils.dpToPixels(context, layout.getWidth().intValue()), LayoutUtils.dpToPixels(context, layout.getHeight().intValue()));
                // alignment is "<vertical>-<horizontal>", e.g. "b-c"
                String[] alignData = layout.getAlignment().toString().split("-");
                // An alignment that doesn't split into exactly two parts adds no rules.
                if (alignData.length == 2) {
                    // Vertical part: b, t and m map to RelativeLayout's align-parent-bottom,
                    // align-parent-top and center-vertical rules, with -1 meaning true. Any other
                    // value adds no rule.
                    if (alignData[0].equals("b")) {
                        params.addRule(12, -1);
                    } else if (alignData[0].equals("t")) {
                        params.addRule(10, -1);
                    } else if (alignData[0].equals("m")) {
                        params.addRule(15, -1);
                    }
                    // Horizontal part: c, l and r map to center-horizontal, align-parent-left and
                    // align-parent-right, so "b-c" gives a bottom-centred ad.
                    if (alignData[1].equals("c")) {
                        params.addRule(14, -1);
                    } else if (alignData[1].equals("l")) {
                        params.addRule(9, -1);
                    } else if (alignData[1].equals("r")) {
                        params.addRule(11, -1);
                    }
                }
                
                fAdContainer.setLayoutParams(params);
            }
        }
    }
}
