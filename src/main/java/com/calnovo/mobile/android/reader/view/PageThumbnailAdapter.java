/*
 * Supplies page thumbnails and page labels for a publication to a list view. On a cache hit,
 * getView shows the bitmap at once. On a miss, it queues a ThumbnailLoadTask on a single-thread
 * executor, whose BoundedThumbnailQueue drops the oldest pending requests, and ThumbnailShowTask
 * hands the result to showBitmap on the UI thread. Positions map to page numbers in either reading
 * direction. After shutdownExecutor, no loads are queued until initExecutor runs again.
 */
package com.calnovo.mobile.android.reader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.PageKey;
import com.calnovo.mobile.android.reader.util.BitmapCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class PageThumbnailAdapter extends BaseAdapter {
    Activity activity;

    private List thumbnails;

    BitmapCache bitmapCache;

    Entitlement publication;

    private FrameLayout.LayoutParams leftLabelParams;

    private final LayoutInflater inflater;

    private FrameLayout.LayoutParams rightLabelParams;

    public PageThumbnailAdapter(Context context, ArrayList thumbnails, Entitlement pub, BitmapCache cache) {
        publication = pub;
        activity = (Activity)context;
        inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        this.thumbnails = thumbnails;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Each label gets a 10 px side margin.
        leftLabelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
        leftLabelParams.leftMargin = 10;
        rightLabelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        rightLabelParams.rightMargin = 10;
        bitmapCache = cache;
        initExecutor();
    }

    @Override
    public final int getCount() {
        return thumbnails.size();
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public final int getPageNumber(int position) {
        int pageNumber;
        // Right-to-left publications number from the end: with getLastPageIndex 20, position 0 is
        // page 20 and position 1 is page 19. Otherwise, position 0 is page 1.
        if (publication.isRightToLeft()) {
            pageNumber = publication.getLastPageIndex() - position;
        } else {
            pageNumber = position + 1;
        }
        return pageNumber;
    }

    private int clampPosition(int position) {
        int pageNumber = getPageNumber(position);
        // The page number becomes the list index, and any value at or above getLastPageIndex wraps
        // to index 0. For example, with a last index of 20, page 20 reads thumbnails.get(0).
        if (pageNumber >= publication.getLastPageIndex()) {
            pageNumber = 0;
        }
        return pageNumber;
    }

    private PageKey getItemAt(int position) {
        position = clampPosition(position);
        return (PageKey) thumbnails.get(position);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View itemView = null;
        PageKey item = getItemAt(position);
        if (position < getCount()) {
            PageThumbnailViewHolder holder;
            // New rows get the left-hand layout at even positions and the right-hand one at odd
            // positions, and the holder is stored as the view's tag for reuse.
            if (view == null) {
                if (position % 2 == 0)
                    itemView = inflater.inflate(R.layout.thumbnail_item_left, null);
                else
                    itemView = inflater.inflate(R.layout.thumbnail_item_right, null);
                holder = new PageThumbnailViewHolder(PageThumbnailAdapter.this);
                holder.image = ((ImageView)itemView.findViewById(R.id.image));
                holder.title = ((TextView)itemView.findViewById(R.id.title));
                itemView.setTag(holder);
            } else {
                itemView = view;
                // A recycled view brings back its holder, whose item is overwritten below on a
                // cache miss.
                holder = (PageThumbnailViewHolder) view.getTag();
            }

            // get bitmap from cache
            Bitmap bitmap = bitmapCache.getBitmap(item);
            if(bitmap != null)
                try {
                	showBitmap(bitmap, holder);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            else {
                // holder.item records the latest request. ThumbnailLoadTask compares against it,
                // so a row recycled in the meantime is not given an older page's bitmap.
                holder.item = item;
                try {
                    // After shutdownExecutor the executor is null, and the row keeps whatever
                    // image it already showed.
                    if (executor != null)
                    	executor.execute(new ThumbnailLoadTask (PageThumbnailAdapter.this, holder));
                } catch (RejectedExecutionException rejectedException) {
                    rejectedException.printStackTrace();
                }
            }
            // text
            int pageNumber = getPageNumber(position);
            // The label is the page id, found by converting the position's page number to a page
            // index.
            holder.title.setText(publication.getPage(publication.indexOfPage(pageNumber)).getPageId());
        }
        return itemView;
    }

    void showBitmap(Bitmap bitmap, PageThumbnailViewHolder holder) {
        try {
            // Bitmaps that arrive after the activity has started finishing are dropped, and any
            // failure while setting the image is only printed.
            if ((activity != null) && (!activity.isFinishing()))
                holder.image.setImageBitmap(bitmap);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private ThreadPoolExecutor executor = null;

    public final void initExecutor() {
        // A single worker loads thumbnails one at a time, and the bounded queue evicts the oldest
        // pending loads when too many wait.
        executor = new ThreadPoolExecutor(1, 1, 500L, TimeUnit.MILLISECONDS, new BoundedThumbnailQueue(PageThumbnailAdapter.this));
    }

    public final void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
        }
        // Nulling the field is what stops getView from queueing loads.
        executor = null;
    }
}
