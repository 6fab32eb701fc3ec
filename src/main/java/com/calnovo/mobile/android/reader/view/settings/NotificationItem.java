package com.calnovo.mobile.android.reader.view.settings;

/**
 * Single notification setting entry.
 */
final class NotificationItem
{
    /**
     * Shown as a row's title, subtitle and toggle state by NotificationsAdapter.
     */
    public String title;
    public String subtitle;
    public boolean checked;
}
