/*
 * Holds the tapped entitlement and the child views of one library item row, so click listeners can
 * read the item from a view's tag and binding code can reach the child views. Each view getter
 * looks up its widget by id under the root view on the first call and caches the result, so later
 * calls skip the search. A null lookup result is not cached, so the next call searches again.
 */
package com.calnovo.mobile.android.reader.view.library;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.Entitlement;

public final class ItemViewHolder {
    final LibraryListAdapter owner;
    private final View rootView;
    /**
     * Null until setItem is called; click listeners treat a null item as a tap to ignore.
     */
    private Entitlement item;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView thumbnailView;
    private ImageView badgeView;
    private Button actionButton;
    private ProgressBar progressBar;
    private ProgressBar secondaryProgressBar;
    private TextView statusView;
    private RelativeLayout overlayLayout;
    private RelativeLayout footerLayout;
    private TextView countView;

    /**
     * Starts with no item; the root view is the row that the view getters search.
     */
    ItemViewHolder(LibraryListAdapter adapter, View rootView) {
        owner = adapter;
        item = null;
        this.rootView = rootView;
    }

    /**
     * Public so that listeners outside this package can read the bound entitlement, which may be
     * null.
     */
    public final Entitlement getItem() {
        return item;
    }

    final void setItem(Entitlement item2) {
        item = item2;
    }

    /**
     * This is the lazy pattern every getter below shares: search once, cache, return. The cast
     * throws ClassCastException if the id resolves to a different widget type.
     */
    final TextView getTitleView() {
        if (titleView == null) {
            titleView = (TextView) rootView.findViewById(R.id.library_item_title);
        }
        return titleView;
    }

    final TextView getSubtitleView() {
        if (subtitleView == null) {
            subtitleView = (TextView) rootView.findViewById(R.id.library_item_label);
        }
        return subtitleView;
    }

    final ImageView getThumbnailView() {
        if (thumbnailView == null) {
            thumbnailView = (ImageView) rootView.findViewById(R.id.library_item_image);
        }
        return thumbnailView;
    }

    final ImageView getBadgeView() {
        if (badgeView == null) {
            badgeView = (ImageView) rootView.findViewById(R.id.library_item_sticker);
        }
        return badgeView;
    }

    final Button getActionButton() {
        if (actionButton == null) {
            actionButton = (Button) rootView.findViewById(R.id.library_item_action);
        }
        return actionButton;
    }

    final ProgressBar getProgressBar() {
        if (progressBar == null) {
            progressBar = (ProgressBar) rootView.findViewById(R.id.library_item_progress_bar);
        }
        return progressBar;
    }

    final TextView getStatusView() {
        if (statusView == null) {
            statusView = (TextView) rootView.findViewById(R.id.library_item_progress_bar_status);
        }
        return statusView;
    }

    final ProgressBar getSecondaryProgressBar() {
        if (secondaryProgressBar == null) {
            secondaryProgressBar = (ProgressBar) rootView.findViewById(R.id.seconday_progress_bar);
        }
        return secondaryProgressBar;
    }

    final RelativeLayout getOverlayLayout() {
        if (overlayLayout == null) {
            overlayLayout = (RelativeLayout) rootView.findViewById(R.id.library_item_overlay_layout);
        }
        return overlayLayout;
    }

    final RelativeLayout getFooterLayout() {
        if (footerLayout == null) {
            footerLayout = (RelativeLayout) rootView.findViewById(R.id.library_item_footer);
        }
        return footerLayout;
    }

    /**
     * Like the other getters, returns null if the row's layout has no view with this id.
     */
    final TextView getCountView() {
        if (countView == null) {
            countView = (TextView) rootView.findViewById(R.id.library_item_count);
        }
        return countView;
    }
}
