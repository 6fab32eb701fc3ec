/*
 * Pager adapter that lays ShopEntity thumbnails out in single-row pages, with the column count
 * fitted to the pager's measured size. startUpdate recomputes columns and page count when the
 * container size changes, reports a new count to the PageCountListener, and has existing pages
 * rebuilt. instantiateItem builds each page as a weighted LinearLayout of ImageViews over
 * placeholders, whose ids are item indexes that getUrlForView maps back to thumbnail URLs.
 * instantiateItem relies on columns, pageCount and cellLayoutParams having been set by
 * startUpdate.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.modules.imageloader.ImageManager;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;

import java.util.ArrayList;

public final class ThumbnailPagerAdapter extends PagerAdapter {
    /**
     * Starts empty so size checks still work when the constructor gets null.
     */
    ArrayList items = new ArrayList();
    LinearLayout.LayoutParams cellLayoutParams;
    /**
     * 0 until the first layout pass, which keeps the pager empty; 1 when constructed without
     * items.
     */
    int pageCount = 0;
    /**
     * A positive value fixes the column count; 0 or less lets startUpdate derive it from the size.
     */
    private int columnsOverride = 0;
    int columns = 0;
    View.OnClickListener clickListener;
    /**
     * True once columns and pageCount match the current size. Cleared when the size changes after
     * a first layout.
     */
    private boolean layoutReady = false;
    /**
     * Last container size seen, so an unchanged size skips the recount.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;
    private final ImageManager imageLoader = ImageManager.getInstance();
    private final PageCountListener pageCountListener;

    public ThumbnailPagerAdapter(ArrayList items, View.OnClickListener clickListener, PageCountListener pageCountListener, int columnsOverride) {
        this.clickListener = clickListener;
        this.pageCountListener = pageCountListener;
        // Null items give one page at once, with no layout pass. That page is built with 0
        // columns, so it has no cells.
        if (items == null) {
            this.layoutReady = true;
            this.pageCount = 1;
        } else {
            this.items = items;
        }

        this.columnsOverride = columnsOverride;
    }

    @Override
    public final void startUpdate(ViewGroup container) {
        super.startUpdate(container);
        int width = container.getMeasuredWidth();
        int height = container.getMeasuredHeight();
        int availableHeight = height + 0;
        if (width > 0 && height > 0) {
            // The stored size changes only while items exist. The first recorded size (lastWidth
            // 0) does not clear layoutReady, which is still false at that point.
            if (this.items.size() > 0 && (this.lastWidth != width || this.lastHeight != height)) {
                int previousWidth = this.lastWidth;
                this.lastWidth = width;
                this.lastHeight = height;
                if (previousWidth != 0) {
                    this.layoutReady = false;
                }
            }

            if (!this.layoutReady && this.items != null && this.items.size() > 0 && width > 0 && availableHeight > 0) {
                int previousPageCount = this.pageCount;
                int previousColumns = this.columns;
                if (this.columnsOverride <= 0) {
                    // thumbnail width for the available height at a 170:222 ratio
                    this.columns = Math.max(1, Math.round((float)width / (int)Math.floor(availableHeight / 222.0 * 170.0)));
                } else {
                    this.columns = this.columnsOverride;
                }

                // Ceiling division: 10 items in 3 columns give (10+2)/3 = 4 pages, the last
                // holding one thumbnail and two blank cells.
                this.pageCount = (this.items.size() + this.columns - 1) / this.columns;
                this.layoutReady = true;
                // Width 0 with weight 1 splits each row equally among the columns. Height -1 fills
                // the page, gravity 17 centers each cell, and 4 px side margins separate the
                // cells.
                this.cellLayoutParams = new LinearLayout.LayoutParams(0, -1);
                this.cellLayoutParams.gravity = 17;
                this.cellLayoutParams.rightMargin = 4;
                this.cellLayoutParams.leftMargin = 4;
                this.cellLayoutParams.weight = 1.0F;
                // previousPageCount is 0 on the first pass while the new count is at least 1, so
                // the first count is always reported when a listener exists.
                if (this.pageCountListener != null && previousPageCount != this.pageCount) {
                    this.pageCountListener.onPageCountChanged(this.pageCount);
                }

                // Pages already built still hold the old column count. Because getItemPosition
                // returns POSITION_NONE, this rebuilds them. A new page count is announced too,
                // the first layout's included, as the pager requires of a changed count.
                if (previousPageCount != this.pageCount || (previousColumns != 0 && previousColumns != this.columns)) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final int getCount() {
        return this.pageCount;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Page p holds items columns*p through columns*p+columns-1; with 3 columns, page 2 shows
        // items 6, 7 and 8.
        LinearLayout row = new LinearLayout(container.getContext());
        row.setWeightSum((float)this.columns);

        for(int column = 0; column < this.columns; ++column) {
            int index = this.columns * position + column;
            View cellView = new View(container.getContext());
            if (index < this.items.size()) {
                View frame = new FrameLayout(container.getContext());
                // The placeholder sits under the ImageView in the same frame and shows until the
                // loaded thumbnail covers it.
                cellView.setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.placeholder_thumb));
                ((FrameLayout)frame).addView(cellView);
                ImageView thumbnail = new ImageView(container.getContext());
                // The click listener receives this ImageView; getUrlForView turns its id back into
                // the item.
                thumbnail.setId(index);
                thumbnail.setOnClickListener(this.clickListener);
                ((FrameLayout)frame).addView(thumbnail);
                row.addView(frame, this.cellLayoutParams);
                // A null entry keeps only the placeholder and gets no tag.
                if (this.items.get(index) != null) {
                    this.imageLoader.loadImage(((ShopEntity)this.items.get(index)).getThumbnailUrl(), thumbnail);
                    thumbnail.setTag(((ShopEntity)this.items.get(index)).getThumbnailUrl());
                }
            } else {
                // Slots past the last item get a bare View, so cells on the last page keep the
                // same width.
                row.addView(cellView, this.cellLayoutParams);
            }
        }

        ((ViewPager)container).addView(row);
        return row;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Pages are the row views themselves, as instantiateItem returns them.
        return view == object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        (new StringBuilder()).append("destroyItem - ").append(position).toString();
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public final int getItemPosition(Object object) {
        return -2;
    }

    /**
     * Returns null for views that aren't ImageViews, for an empty list, and for ids outside the
     * item range, such as View.NO_ID (-1).
     */
    public final String getUrlForView(View view) {
        if (view instanceof ImageView && this.items.size() > 0) {
            view = (ImageView)view;
            int index = view.getId();
            if (index >= 0 && index < this.items.size()) {
                return ((ShopEntity)this.items.get(index)).getThumbnailUrl();
            }
        }

        return null;
    }
}
