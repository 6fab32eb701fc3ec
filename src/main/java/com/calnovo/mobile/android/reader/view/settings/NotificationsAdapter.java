/*
 * Backs the notification settings list with NotificationItem rows and binds each one to the toggle
 * row layout. The constructor builds the items inside the array it is given, and getView reuses
 * rows through NotificationViewHolder tags.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.notification.NotificationSettings;

final class NotificationsAdapter extends ArrayAdapter<NotificationItem>
{
    final NotificationsFragment fragment;

    public NotificationsAdapter(final NotificationsFragment notificationsFragment,
        final Context context,
        final int textViewResourceId,
        final NotificationItem[] objects)
    {
        super(context, android.R.layout.simple_list_item_1, objects);

        fragment = notificationsFragment;

        // Fills the fragment's empty slots: one row per notification kind, each showing whether
        // notifications are on.
        final String[] titles = context.getResources().getStringArray(R.array.notification_titles);
        // Titles and subtitles are matched by index, so both string arrays need at least
        // objects.length entries; a shorter one throws ArrayIndexOutOfBoundsException.
        final String[] subtitles = context.getResources().getStringArray(R.array.notification_subtitles);
        // ArrayAdapter wraps the array with Arrays.asList, which writes through, so the items
        // filled in here are the ones the adapter shows even though super ran first.
        for(int i = 0; i < objects.length; i++)
        {
            objects[i] = new NotificationItem();
            objects[i].title = titles[i];
            objects[i].subtitle = subtitles[i];
            // Every item gets the same single enabled flag, so the rows start either all checked
            // or all unchecked.
            objects[i].checked = NotificationSettings.isEnabled();
        }
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent)
    {
        NotificationViewHolder holder;

        // A null convertView means there is no row to recycle, so a row is inflated and its views
        // are cached in a new holder; otherwise the holder stored as its tag is reused.
        if(convertView == null)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView = layoutInflater.inflate(R.layout.settings_menu_toggle_item, null);
            holder = new NotificationViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(R.id.settings_menu_item_title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.settings_menu_item_subtitle);
            holder.checkBox = (CompoundButton) convertView.findViewById(R.id.settings_menu_toggle);
            convertView.setTag(holder);
        }
        else
        {
            holder = (NotificationViewHolder) convertView.getTag();
        }

        holder.titleView.setText(getItem(position).title);
        holder.subtitleView.setText(getItem(position).subtitle);
        holder.checkBox.setChecked(getItem(position).checked);

        return convertView;
    }
}
