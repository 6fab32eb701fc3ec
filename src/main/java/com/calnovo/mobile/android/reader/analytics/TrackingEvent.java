package com.calnovo.mobile.android.reader.analytics;

import com.flurry.android.FlurryAgent;
import com.calnenix.mobile.analytics.b_2;
import com.calnenix.mobile.analytics.g;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.session.SessionManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Encapsulates the Calnenix tracking so that Calnenix and Flurry can work
 * together.
 * 
 */
public final class TrackingEvent {
    private String path;
    private String description;
    /**
     * One map is shared by both providers and changed in place. Sending to Flurry removes keys, so
     * the Calnenix call must come first.
     */
    private Map params;
    private String[] excludedKeys;

    /**
     * Default constructor adds some default parameters used everywhere
     */
    public TrackingEvent() {
        params = new HashMap();
        // WT.rv and WT.dcsvid are always present; when the user is logged out their values are
        // null.
        params.put("WT.rv", SessionManager.getInstance().hasCurrentUser() ? "1" : null);
        params.put("WT.dcsvid", SessionManager.getInstance().hasCurrentUser() ? SessionManager.getInstance().getCurrentUser().getUserId() : null);
        params.put("WT.mo_or", Navigator.isLandscape() ? "Landscape" : "Portrait");
        params.put("WT.z_newss", SessionManager.getInstance().getNewsstandId());
    }

    /**
     * 
     * @param path
     *            Legacy path
     * @param description
     *            Short description
     * @param section
     *            Application part where it happens
     * @param action
     *            User action against the app
     */
    public TrackingEvent(String path, String description, Section section, EventAction action) {
        this();
        this.path = path;
        this.description = description;
        params.put("WT.ev", action.getValue());
        params.put("WT.cg_n", section.getLabel());
    }

    /**
     * Add new parameters for tracking.
     * 
     * @param key
     * @param value
     * @return old value (mostly null)
     */
    public String putParam(String key, String value) {
        // Replaces any earlier value for the key and returns that earlier value, or null if there
        // was none.
        return (String) params.put(key, value);
    }

    /**
     * 
     * @return parameters
     */
    public Map getParams() {
        return params;
    }

    /**
     * Sends events to calnenix and flurry.
     * 
     * @param calnenix
     *            not checked; the event is always sent to calnenix
     * @param flurry
     *            true if they should send info to flurry
     */
    public void dispatch(boolean calnenix, boolean flurry) {
        try {
            // Calnenix receives the full map, before clearParams strips the shared and excluded
            // keys.
            g.b().a(path, description, params);

            StringBuilder builder = new StringBuilder("event path: " + path
                + ", event description: "
                + description);
            for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                builder.append(", " + (String) e.getKey() + ": " + (String) e.getValue());
            }

            builder.toString();
        } catch (b_2 e) {
            e.printStackTrace();
        }

        // Keys removed here are gone from the event, so a later dispatch no longer has them.
        if (flurry) {
            clearParams();

            // At most one screen_size is added, and none if no screen class matches.
            if (DeviceInfo.isNormalScreen()) {
                params.put("screen_size", "Normal");
            } else if (DeviceInfo.isLargeScreen()) {
                params.put("screen_size", "Large");
            } else if (DeviceInfo.isXLargeScreen()) {
                params.put("screen_size", "Xlarge");
            }

            FlurryAgent.logEvent(description, params);
        }
    }

    /**
     * Starts a timed flurry event.
     */
    public void sendTimed() {
        clearParams();
        // The true flag makes this a timed event. It stays open until FlurryAgent.endTimedEvent is
        // called with this same description.
        FlurryAgent.logEvent(description, params, true);
    }

    /**
     * Convenience method for sending the event using both methods.
     */
    public void send() {
        dispatch(true, true);
    }

    /**
     * Since both platform components share some fields, we remove them to send
     * to flurry.
     */
    private void clearParams() {
        // possible keys used by both providers
        params.remove("WT.rv");
        params.remove("WT.ev");
        params.remove("WT.cg_n");

        // With no excluded keys, only the three shared keys are removed.
        if (excludedKeys != null) {
            for (String key : excludedKeys) {
                params.remove(key);
            }
        }
    }

    /**
     * Replaces any earlier list rather than adding to it; the list applies at the next
     * clearParams.
     */
    public void setExcludedKeys(String... keys) {
        this.excludedKeys = keys;
    }
}
