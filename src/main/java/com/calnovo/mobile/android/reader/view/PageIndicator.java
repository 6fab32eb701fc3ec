/*
 * Draws a row of dot images in a LinearLayout to show paging. setPageCount rebuilds one dot per
 * page, all off, and setSelectedPage then turns one dot on. setPageCount must run first, because
 * setSelectedPage only restyles the children that already exist.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnovo.mobile.android.reader.R;

public final class PageIndicator {
    Context context;
    LinearLayout indicatorLayout;

    public PageIndicator(LinearLayout linearLayout, Context context) {
        this.indicatorLayout = linearLayout;
        this.context = context;
    }

    public final void setSelectedPage(int page) {
        // A page outside 0 to childCount-1 leaves every dot off; with 3 dots and page 1, dots 0
        // and 2 get pageindicator_off.
        for (int index = 0; index < this.indicatorLayout.getChildCount(); index++) {
            if (index == page) {
                this.indicatorLayout.getChildAt(index).setBackgroundResource(R.drawable.pageindicator_on);
            } else {
                this.indicatorLayout.getChildAt(index).setBackgroundResource(R.drawable.pageindicator_off);
            }
        }
    }

    public final void setPageCount(int count) {
        // The old dots are removed first, so a count of 0 leaves the layout empty.
        this.indicatorLayout.removeAllViews();
        for (int index = 0; index < count; index++) {
            ImageView imageView = new ImageView(this.context);
            imageView.setBackgroundResource(R.drawable.pageindicator_off);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels and are not scaled for screen density.
            layoutParams.setMargins(5, 0, 5, 0);
            this.indicatorLayout.addView(imageView, layoutParams);
        }
    }
}
