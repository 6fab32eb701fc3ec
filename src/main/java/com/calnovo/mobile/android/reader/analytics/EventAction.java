package com.calnovo.mobile.android.reader.analytics;

/**
 * The Enum EventAction defines a value for the event action on tracking events.
 * 
 */
public enum EventAction {

    /**
     * Each value is sent as the WT.ev parameter of a TrackingEvent; Flurry copies drop it.
     */
    VIEW("view"), 
    SWIPE("swipe"), 
    CLICK("click"), 
    DOWNLOAD("download"), 
    IMPRESSION("impression");

    private String value;

    /**
     * Instantiates a new EventAction from the String constant.
     * @param value
     */
    private EventAction(final String value) {
        this.value = value;
    }

    /**
     * Gets the value.
     * 
     * @return the value
     */
    public final String getValue() {
        return this.value;
    }
}
