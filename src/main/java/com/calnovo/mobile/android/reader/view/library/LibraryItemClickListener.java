/*
 * Base tap handler for library items. It reads the entitlement from the view's ItemViewHolder tag,
 * marks it wanted and hands it to the adapter's onIssueClicked.
 */
package com.calnovo.mobile.android.reader.view.library;

import android.view.View;
import android.widget.Button;

import com.calnovo.mobile.android.reader.content.Entitlement;

public class LibraryItemClickListener implements View.OnClickListener {
    final LibraryListAdapter owner;

    public LibraryItemClickListener(LibraryListAdapter owner2) {
        owner = owner2;
    }

    @Override
    public void onClick(View selectedView) {
        ItemViewHolder viewHolder = (ItemViewHolder) selectedView.getTag();
        if (viewHolder == null) {
            this.getClass().getName();
            return;
        }

        Entitlement item = viewHolder.getItem();
        if (item == null) {
            this.getClass().getName();
            return;
        }

        final boolean useClosure;
        item.setWanted(true);
        // True only when the tap didn't come from a Button and the item is viewable, ready to open
        // or has downloaded bytes. For example, a Button tap on a viewable item passes false.
        useClosure = !(selectedView instanceof Button) && (item.isViewable() || item.isReadyToOpen() || item.hasDownloadedBytes());

        owner.onIssueClicked(item, useClosure);
    }
}
