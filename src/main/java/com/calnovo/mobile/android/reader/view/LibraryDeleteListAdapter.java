/*
 * Builds the rows of the LibraryDeleteListActivity list from Entitlement items and recycles row
 * views through LibraryDeleteListViewHolder tags. Each row shows a title, cover, size and check
 * image, and the whole row is clickable. Taps on expired items go to
 * LibraryDeleteListItemLongClickListener, which opens a notice dialog; taps on other items go to
 * LibraryDeleteListItemClickListener. As an IssueListener it redraws the list on the UI thread
 * when the manager reports an issue.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.library.IssueListener;
import com.calnovo.mobile.android.reader.resources.ResourceBitmapLoader;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;

import java.util.List;

final class LibraryDeleteListAdapter extends ArrayAdapter implements IssueListener {
    private String sortKey;
    final LibraryDeleteListActivity activity;

    public LibraryDeleteListAdapter(LibraryDeleteListActivity libraryDeleteListActivity, Context context, int resource, List list, String sortKey) {
        super(context, android.R.layout.simple_list_item_1, list);
        // The "date" value is overwritten by the argument on the next line, so the caller's
        // sortKey always wins.
        this.sortKey = "date";
        this.activity = libraryDeleteListActivity;
        this.sortKey = sortKey;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        LibraryDeleteListViewHolder holder;
        View rowView;
        // A recycled row already carries its holder as a tag, along with the holder's cached child
        // views, so findViewById runs only on the first bind of each row.
        if (convertView == null) {
            rowView = this.activity.inflater.inflate(R.layout.lib_delete_entitlement_row, (ViewGroup) null);
            LibraryDeleteListViewHolder newHolder = new LibraryDeleteListViewHolder(this, rowView);
            rowView.setTag(newHolder);
            holder = newHolder;
        } else {
            holder = (LibraryDeleteListViewHolder) convertView.getTag();
            rowView = convertView;
        }
        Entitlement entitlement = (Entitlement) getItem(position);
        if (holder.titleText == null) {
            holder.titleText = (TextView) holder.rowView.findViewById(R.id.txtEntitlementTitle);
        }
        holder.titleText.setText(entitlement.getTitle());
        if (holder.dateText == null) {
            holder.dateText = (TextView) holder.rowView.findViewById(R.id.txtEntitlementDate);
        }
        holder.dateText.setText(entitlement.getProductId());
        Bitmap loadCachedBitmap = ResourceBitmapLoader.loadCachedBitmap(entitlement);
        if (holder.coverImage == null) {
            holder.coverImage = (ImageView) holder.rowView.findViewById(R.id.imgEntitlementCover);
        }
        holder.coverImage.setImageBitmap(loadCachedBitmap);
        if (holder.priceText == null) {
            holder.priceText = (TextView) holder.rowView.findViewById(R.id.txtEntitlementPrice);
        }
        // The size is page count times page size passed to FileStorage.formatSize; for example 12
        // pages at 500000 give 6000000.
        holder.priceText.setText(FileStorage.formatSize(entitlement.getPageCount() * entitlement.getPageSize()));
        if (holder.checkImage == null) {
            holder.checkImage = (ImageView) holder.rowView.findViewById(R.id.imgEntitlementCheck);
        }
        ImageView imageView = holder.checkImage;
        // Expired items always show the current icon; only other items show checked or unchecked
        // according to isWanted.
        if (entitlement.isExpired()) {
            imageView.setImageResource(R.drawable.lib_delete_list_check_icon_current);
        } else {
            updateCheckIcon(imageView, entitlement.isWanted());
        }
        // A new listener is set on each bind, so a recycled row never keeps the listener of the
        // item it showed before.
        rowView.setOnClickListener(entitlement.isExpired() ? new LibraryDeleteListItemLongClickListener(this, entitlement) : new LibraryDeleteListItemClickListener(this, entitlement));
        return rowView;
    }

    /**
     * It is static so the click listeners can update one row's icon right after a toggle without
     * rebinding the list.
     */
    static void updateCheckIcon(ImageView imageView, boolean checked) {
        if (checked) {
            imageView.setImageResource(R.drawable.lib_delete_list_check_icon_checked);
        } else {
            imageView.setImageResource(R.drawable.lib_delete_list_check_icon_unchecked);
        }
    }

    /**
     * The manager tells of each removed issue from its own thread; the rows are redrawn on the UI
     * thread.
     */
    @Override
    public final void onIssueReady(Entitlement issue) {
        this.activity.runOnUiThread(new LibraryDeleteNotifyRunnable(this));
    }
}
