/*
 * Caches one notification row's title, subtitle and toggle views; NotificationsAdapter keeps it as
 * the row's tag, so recycled rows skip findViewById.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.widget.CompoundButton;
import android.widget.TextView;

public final class NotificationViewHolder
{
    final NotificationsAdapter adapter;

    public TextView titleView;
    public TextView subtitleView;
    public CompoundButton checkBox;

    public NotificationViewHolder(final NotificationsAdapter notificationsAdapter)
    {
        adapter = notificationsAdapter;
    }
}
