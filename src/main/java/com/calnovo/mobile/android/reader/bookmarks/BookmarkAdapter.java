/*
 * Binds each Bookmark in the list to a recycled bookmark_item row. Text fields are set right away,
 * while both page thumbnails are decoded off the UI thread by ThumbnailLoader tasks that post
 * their result back through ThumbnailSetter. The row's ViewHolder records the position it was last
 * bound to, so a thumbnail that finishes after the row was reused for another position is dropped.
 */
package com.calnovo.mobile.android.reader.bookmarks;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BookmarkAdapter extends ArrayAdapter {
    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    /**
     * Static, so at most five thumbnail decodes run at once across every adapter instance; further
     * tasks wait in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(5);
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public BookmarkAdapter(Context context, List bookmarks) {
        super(context, R.layout.bookmark_item, bookmarks);
        // Decodes at half width and half height, e.g. an 800x1200 page image becomes a 400x600
        // bitmap, a quarter of the pixels.
        decodeOptions.inSampleSize = 2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.bookmark_item, null);

            holder = new ViewHolder(this);
            holder.leftPage = convertView.findViewById(R.id.bookmark_item_left);
            holder.rightPage = convertView.findViewById(R.id.bookmark_item_right);
            holder.leftIndicator = convertView.findViewById(R.id.indicator_left);
            holder.rightIndicator = convertView.findViewById(R.id.indicator_right);
            holder.nameText = (TextView) convertView.findViewById(R.id.bookmark_item_name);
            holder.dateText = (TextView) convertView.findViewById(R.id.bookmark_item_date);
            holder.pageNumberText = (TextView) convertView.findViewById(R.id.bookmark_item_page_number);
            // The holder is stored on the row so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Bookmark bookmark =  (Bookmark) getItem(position);

        // Clears the previous thumbnails so a reused row shows blank pages until its own loaders
        // finish.
        holder.leftPage.setBackgroundDrawable(null);
        holder.rightPage.setBackgroundDrawable(null);

        holder.pageNumberText.setText(Integer.toString(((Bookmark) getItem(position)).getDisplayPageNumber()));
        holder.nameText.setText(((Bookmark) getItem(position)).getName());
        holder.dateText.setText(dateFormat.format(new Date(bookmark.getCreateTimestamp())));

        // Must be set before the loaders are queued, because ThumbnailSetter compares this value
        // against the position each loader captured.
        holder.position = position;

        executor.execute(new ThumbnailLoader(this, holder.leftPage, bookmark.getLeftPagePath(), holder, position));
        executor.execute(new ThumbnailLoader(this, holder.rightPage, bookmark.getRightPagePath(), holder, position));

        // Focus 0 or 2 hides the left indicator and focus 1 or 2 hides the right one, so 0 shows
        // only the right, 1 only the left, 2 neither, and any other value both.
        if (bookmark.getPageFocus() == 0 || bookmark.getPageFocus() == 2) {
            holder.leftIndicator.setVisibility(View.INVISIBLE);
        } else {
            holder.leftIndicator.setVisibility(View.VISIBLE);
        }

        if (bookmark.getPageFocus() == 1 || bookmark.getPageFocus() == 2) {
            holder.rightIndicator.setVisibility(View.INVISIBLE);
        } else {
            holder.rightIndicator.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
