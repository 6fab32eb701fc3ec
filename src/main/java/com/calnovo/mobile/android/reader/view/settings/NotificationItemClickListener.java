/*
 * Flips one notification row's checked flag when the row is tapped, then copies the new value onto
 * the row's toggle and onto the list's checked state.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.view.View;
import android.widget.AdapterView;

final class NotificationItemClickListener implements AdapterView.OnItemClickListener
{
    final NotificationsFragment fragment;

    NotificationItemClickListener(final NotificationsFragment notificationsFragment)
    {
        fragment = notificationsFragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        fragment.notificationSettings[position].checked =
            !fragment.notificationSettings[position].checked;

        // The tag is the NotificationViewHolder that NotificationsAdapter.getView stores on each
        // row, so the toggle updates without rebinding the list.
        NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
        holder.checkBox.setChecked(fragment.notificationSettings[position].checked);
        fragment.settingsList.setItemChecked(position, fragment.notificationSettings[position].checked);
    }
}
