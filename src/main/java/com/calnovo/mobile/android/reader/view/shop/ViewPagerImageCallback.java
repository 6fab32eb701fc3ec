/*
 * Image-load callback tied to the pager with id pager inside a given parent. It may change that
 * pager's size before the superclass handles the bitmap, which happens in every case.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.widget.PagerContainer;

final class ViewPagerImageCallback extends com.github.ignition.support.b.a.b {
    private final ViewPager pager;
    private final ViewGroup parent;

    public ViewPagerImageCallback(ImageView imageView, String url, Drawable placeholder, ViewGroup parent) {
        super(imageView, url, null);
        this.parent = parent;
        // With a null parent there is no pager, so a only passes the bitmap on.
        if (parent != null) {
            this.pager = (ViewPager)parent.findViewById(R.id.pager);
        } else {
            this.pager = null;
        }

    }

    // Resizes the pager to the aspect ratio of the loaded bitmap.
    @Override
    protected final boolean a(Bitmap bitmap, Message message) {
        if (this.pager != null && bitmap != null) {
            int height = this.pager.getHeight();
            int width = this.pager.getWidth();
            // Inside a PagerContainer the height stays and the width follows the ratio: a 400x300
            // bitmap in a 240 px tall pager gives width 320.
            if(parent instanceof PagerContainer){
            	width = (int)((double)bitmap.getWidth() / ((double)bitmap.getHeight()) * height);
            }else if(parent instanceof ListView){
            	height = (int)((double)bitmap.getHeight() / ((double)bitmap.getWidth()) * width);
            }
            // The layout params are changed in place, and only when a dimension differs from the
            // pager's current one.
            if (height != this.pager.getHeight() || width != this.pager.getWidth()) {
                    ViewGroup.LayoutParams layoutParams = this.pager.getLayoutParams();
                    layoutParams.height = height;
                    layoutParams.width = width;
            }
        }

        return super.a(bitmap, message);
    }
}
