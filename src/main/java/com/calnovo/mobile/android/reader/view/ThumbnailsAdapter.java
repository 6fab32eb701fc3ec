/*
 * Supplies cells to the thumbnail grid of TOCThumbnailsActivity. updateLayoutParams sizes
 * thumbnails from screen width and column count and builds layout params that all cells share; it
 * must run before getView uses them. getView maps a position to a page with mirrorPageIndex. It
 * shows a placeholder while the grid scrolls or a refresh is pending, and otherwise asks the
 * activity for the page drawable. It then sets the folio label. Even and odd positions mirror each
 * other in placeholder and alignment.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.navigation.Navigator;

final class ThumbnailsAdapter extends BaseAdapter {
    private final int labelHeightDp;
    private final int labelMarginDp;
    private final int labelWidthDp;
    private final int labelWideWidthDp;
    /**
     * These params are shared by every cell and rebuilt only by updateLayoutParams, so they match
     * the orientation and width at its last call; getView needs them set, since
     * View.setLayoutParams throws on null.
     */
    private LinearLayout.LayoutParams labelRightParams;
    private LinearLayout.LayoutParams labelLeftParams;
    private LinearLayout.LayoutParams labelWideRightParams;
    private LinearLayout.LayoutParams labelWideLeftParams;
    private LinearLayout.LayoutParams imageRightParams;
    private LinearLayout.LayoutParams imageLeftParams;
    private final TOCThumbnailsActivity activity;
    private final int pageMarginDp;
    private final Drawable placeholderLeft;
    private final Drawable placeholderRight;
    private final int thumbHeightDp;
    private final int thumbWidthDp;
    /**
     * Pixel size of one thumbnail as of the last updateLayoutParams call; both are zero before the
     * first call.
     */
    private int thumbWidth;
    private int thumbHeight;

    ThumbnailsAdapter( TOCThumbnailsActivity thumbnailsactivity ) {
        activity = thumbnailsactivity;
        thumbWidthDp = 245;
        thumbHeightDp = 156;
        pageMarginDp = 20;
        labelWidthDp = 42;
        labelWideWidthDp = 66;
        labelHeightDp = 28;
        labelMarginDp = 3;
        Resources resources = activity.getResources();
        placeholderLeft = resources.getDrawable(R.drawable.blank_slide_left);
        placeholderRight = resources.getDrawable(R.drawable.blank_slide_right);
    }

    public final int getThumbHeight() {
        return thumbHeight;
    }

    public final int getThumbWidth() {
        return thumbWidth;
    }

    public final void updateLayoutParams() {
        int inset = 5;
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);

        // Landscape divides by wideColumns and portrait by compactColumns; either count must be
        // above zero, or the integer division throws.
        if (Navigator.isLandscape()) {
            // Each column gives up 20 px of gutter, so a 1080 px width over 4 columns gives (1080
            // - 80) / 4 = 250 px; the height is that width times aspectRatio, truncated.
            thumbWidth = (localDisplayMetrics.widthPixels - this.activity.wideColumns * 20) / this.activity.wideColumns;
            thumbHeight = (int)(thumbWidth * TOCThumbnailsActivity.aspectRatio);

            imageRightParams = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
            imageLeftParams = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
        } else {
            thumbWidth = (localDisplayMetrics.widthPixels - this.activity.compactColumns * 20) / this.activity.compactColumns;
            thumbHeight = (int)(thumbWidth * TOCThumbnailsActivity.aspectRatio);

            imageRightParams = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
            imageLeftParams = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
        }

        imageRightParams.gravity = Gravity.RIGHT;
        imageLeftParams.gravity = Gravity.LEFT;

        // Density scaling is truncated: at density 2.0, labels are 84 px wide, 132 px when wide,
        // and 56 px high.
        int labelWidth = (int)(42.0F * localDisplayMetrics.density);
        int labelWideWidth = (int)(66.0F * localDisplayMetrics.density);
        // The side margin comes from the thumbnail width: with thumbWidth 250 and labelWidth 84,
        // it is (250 - 84 - 8) / 2 = 79 px.
        int labelMargin = (thumbWidth - labelWidth - 8) / 2;
        int labelWideMargin = (thumbWidth - labelWideWidth - 8) / 2;
        int labelHeight = (int)(localDisplayMetrics.density * 28.0F);

        // Page labels sit higher above the bottom edge in portrait.
        if (!Navigator.isLandscape()) {
            inset = 1;
        }

        labelRightParams = new LinearLayout.LayoutParams(labelWidth, labelHeight);
        // The bottom margin is 7 - 5 = 2 px in landscape and 7 - 1 = 6 px in portrait.
        labelRightParams.bottomMargin = 7 - inset;
        labelRightParams.rightMargin = labelMargin;

        labelLeftParams = new LinearLayout.LayoutParams(labelWidth, labelHeight);
        labelLeftParams.bottomMargin = 7 - inset;
        labelLeftParams.leftMargin = labelMargin;

        labelWideRightParams = new LinearLayout.LayoutParams(labelWideWidth, labelHeight);
        labelWideRightParams.bottomMargin = 7 - inset;
        labelWideRightParams.rightMargin = labelWideMargin;

        labelWideLeftParams = new LinearLayout.LayoutParams(labelWideWidth, labelHeight);
        labelWideLeftParams.bottomMargin = 7 - inset;
        labelWideLeftParams.leftMargin = labelWideMargin;

        // Labels anchor to the bottom and to the same side as the image params they are paired
        // with in getView.
        labelRightParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        labelLeftParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

        labelWideRightParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        labelWideLeftParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
    }

    @Override
	public final int getCount() {

        // Without an issue the grid still reports one cell.
        if (activity.issue == null) {
            return 1;
        }

        int idx = activity.getEvenPageCount();

        if (activity.issue.isRightToLeft()) {
            int n = activity.getColumns();
            // A column count of zero or less skips the rounding and keeps the plain count.
            if (n > 0 ) {
                // Right-to-left counts round up to whole rows: 10 pages over 4 columns give
                // ceil(2.5) * 4 = 12 cells.
                idx = (int)Math.ceil(idx / (double)n) * n;

            }
        }

        return idx;
    }

    @Override
	public final Object getItem(int i) {
        return Integer.valueOf(i);
    }

    @Override
	public final long getItemId(int i) {
        return (long)i;
    }

    @Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
    	
        ThumbnailViewHolder thumbnailviewholder;
        
        // A recycled cell keeps its holder and only its position changes; image, label and layout
        // params are all rebound below on every call.
        if (view == null) {
            view = activity.inflater.inflate(R.layout.contents_thumbnail_item, null);
            thumbnailviewholder = new ThumbnailViewHolder(this, view, i);
            view.setTag(thumbnailviewholder);
        } else {
            thumbnailviewholder = (ThumbnailViewHolder)view.getTag();
            thumbnailviewholder.setPosition(i);
        }


        ImageView imageview = thumbnailviewholder.getThumbnailView();
        Drawable drawable = null;
        // Even positions (0, 2, 4) take the left-page placeholder with right-aligned params, and
        // odd positions take the mirror.
        boolean flag = i % 2 == 0;
        int page = activity.mirrorPageIndex(i);
        int count = activity.issue != null ? activity.getEvenPageCount() : 0;

        // In right-to-left issues, cells mapped at or past the page count show no image and are
        // not marked blank.
        if (activity.issue != null && activity.issue.isRightToLeft() && page >= count) {
            imageview.setImageDrawable(null);
            thumbnailviewholder.setBlank(false);
        }

        else if (page > 0) {
            // During a fling or drag, or while a refresh is queued, getPageDrawable is skipped.
            // The touch and resource listeners set refreshPending and queue what 1, and the
            // handler then calls refreshVisibleItems.
            if (activity.lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                    || activity.lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    || activity.refreshPending) {
                if (flag) {
                    drawable = TOCThumbnailsActivity.leftPageDrawable;

                } else {
                    drawable = TOCThumbnailsActivity.rightPageDrawable;
                }

                thumbnailviewholder.setBlank(true);

            } else {
            	
            	drawable = activity.getPageDrawable(thumbnailviewholder, page, flag);
            	
            }
            imageview.setImageDrawable(drawable);
            // Only a CrossfadeDrawable gets startFade(400); other drawables, null included, are
            // set without a fade.
            if(drawable instanceof CrossfadeDrawable) {
                CrossfadeDrawable crossfadedrawable = (CrossfadeDrawable)drawable;
                crossfadedrawable.startFade(400);
            }
        }
        else {
            if (flag) {
                drawable = TOCThumbnailsActivity.leftPageDrawable;

            } else {
                drawable = TOCThumbnailsActivity.rightPageDrawable;
            }

            imageview.setImageDrawable(drawable);
        }

        TextView textview = thumbnailviewholder.getPageLabel();
        String s = "";

        // Labels exist only for pages 1 to getLastPageIndex(); other cells hide the label and still
        // clear its text so a recycled cell drops its old one.
        if (page > 0 && page <= activity.issue.getLastPageIndex()) {
            s = activity.issue.getPage(page).getFolio();
            textview.setVisibility(View.VISIBLE);
            textview.setGravity(Gravity.CENTER);
        } else {
            textview.setVisibility(View.INVISIBLE);
        }

        textview.setText(s);

        boolean flag1;
        // Folios longer than three characters use the wide label, so "12" fits the 42 dp box and
        // "A-12" takes the 66 dp one.
        if (s.length() > 3) {
            flag1 = true;

        } else {
            flag1 = false;

        }
        // Even positions get right-aligned label and image params, odd ones left-aligned. The same
        // params objects are set on many cells.
        if (flag) {
            if (flag1){
                textview.setLayoutParams(labelWideRightParams);

            } else {
                textview.setLayoutParams(labelRightParams);
            }

            imageview.setLayoutParams(imageRightParams);

        } else {
            if (flag1){
                textview.setLayoutParams(labelWideLeftParams);

            } else {
                textview.setLayoutParams(labelLeftParams);
            }

            imageview.setLayoutParams(imageLeftParams);
        }

        return view;
    }

}
