/*
 * Builds the rows of the LibraryDeleteActivity list from Entitlement items and wires each row's
 * check image to a click listener. Expired items get the entitlement_item layout and
 * LibraryDeleteCheckListener; other items get entitlement_item_current and
 * LibraryDeleteSelectListener. Rows use the activity's layoutInflater, and those listeners write
 * the activity's selectedIssue. As an IssueListener it is told when issues change and redraws the
 * list on the UI thread through LibraryDeleteNotifyRunnable.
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

final class LibraryDeleteAdapter extends ArrayAdapter implements IssueListener {
    final LibraryDeleteActivity activity;

    public LibraryDeleteAdapter(LibraryDeleteActivity libraryDeleteActivity, Context context, int resource, List list) {
        // getView inflates every row itself, so the layout id handed to ArrayAdapter is 0.
        super(context, 0, list);
        this.activity = libraryDeleteActivity;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        LibraryDeleteViewHolder holder;
        View rowView = null;
        Entitlement entitlement = (Entitlement) getItem(position);
        // A fresh row and holder are built on each call, so the holder fields start null and each
        // findViewById below runs every time.
        if (entitlement.isExpired()) {
            rowView = this.activity.layoutInflater.inflate(R.layout.entitlement_item, (ViewGroup) null);
            holder = new LibraryDeleteViewHolder(this, rowView);
            rowView.setTag(holder);
        } else {
            View inflated = this.activity.layoutInflater.inflate(R.layout.entitlement_item_current, (ViewGroup) null);
            LibraryDeleteViewHolder currentHolder = new LibraryDeleteViewHolder(this, inflated);
            inflated.setTag(currentHolder);
            rowView = inflated;
            holder = currentHolder;
        }
        if (holder.titleText == null) {
            holder.titleText = (TextView) holder.rowView.findViewById(R.id.txtEntitlementTitle);
        }
        holder.titleText.setText(entitlement.getProductName());
        Bitmap loadCachedBitmap = ResourceBitmapLoader.loadCachedBitmap(entitlement);
        if (holder.coverImage == null) {
            holder.coverImage = (ImageView) holder.rowView.findViewById(R.id.imgEntitlementCover);
        }
        holder.coverImage.setImageBitmap(loadCachedBitmap);
        if (holder.priceText == null) {
            holder.priceText = (TextView) holder.rowView.findViewById(R.id.txtEntitlementPrice);
        }
        // The size shown is page count times page size, formatted by FileStorage; for example 40
        // pages with a page size of 250000 pass 10000000 to formatSize.
        holder.priceText.setText(FileStorage.formatSize(entitlement.getPageCount() * entitlement.getPageSize()));
        if (holder.actionButton == null) {
            holder.actionButton = (ImageView) holder.rowView.findViewById(R.id.imgEntitlementCheck);
        }
        // The listener keeps this row's Entitlement, so a tap acts on that item even if the list
        // changes later.
        holder.actionButton.setOnClickListener(entitlement.isExpired() ? new LibraryDeleteCheckListener(this, entitlement) : new LibraryDeleteSelectListener(this, entitlement));
        return rowView;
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
