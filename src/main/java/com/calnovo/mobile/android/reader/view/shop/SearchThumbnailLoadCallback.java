/*
 * Finishes an asynchronous thumbnail load for the shop search list. When the loader delivers a
 * bitmap, a(...) clears the view's background and sets the bitmap after cropping. It then asks
 * ShopSearchAdapter to redraw its rows and hides the progress view if one is set.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.github.ignition.support.b.a.b;
import com.calnovo.mobile.android.reader.modules.bitmaploader.BitmapLoader;
import com.calnovo.mobile.android.reader.shop.cart.ShopManager;

final class SearchThumbnailLoadCallback extends b {
    final ShopSearchAdapter adapter;
    private final View progressView;

    public SearchThumbnailLoadCallback(ShopSearchAdapter shopSearchAdapter, ImageView imageView, String str, Drawable drawable, View view) {
        super(imageView, str, null);
        this.progressView = null;
        this.adapter = shopSearchAdapter;
    }

    @Override
    protected final boolean a(Bitmap bitmap, Message message) {
        b().setBackgroundDrawable(null);
        // Crops to the shared thumbnail height and width that ShopSearchAdapter records from the
        // first laid-out row's thumbnail.
        b().setImageBitmap(BitmapLoader.cropBitmap(bitmap, ShopManager.thumbnailHeight, ShopManager.thumbnailWidth, -1.0f));
        adapter.notifyDataSetChanged();
        if (this.progressView != null) {
            this.progressView.setVisibility(View.GONE);
        }
        return true;
    }
}
