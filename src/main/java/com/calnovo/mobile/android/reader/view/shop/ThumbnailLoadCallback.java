/*
 * Completion callback for ShopItemAdapter's asynchronous thumbnail loads. When a bitmap arrives,
 * it crops it to ShopManager's shared thumbnail size, puts it on b()'s view, asks the adapter to
 * redraw and hides the row's progress view.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.modules.bitmaploader.BitmapLoader;
import com.calnovo.mobile.android.reader.shop.cart.ShopManager;

final class ThumbnailLoadCallback extends com.github.ignition.support.b.a.b {
    final ShopItemAdapter adapter;
    private final View placeholder;

    public ThumbnailLoadCallback(ShopItemAdapter adapter, ImageView imageView, String url, Drawable errorDrawable, View
            placeholder) {
        super(imageView, url, null);
        this.adapter = adapter;
        this.placeholder = placeholder;
    }

    @Override
    protected final boolean a(Bitmap bitmap, Message message) {
        this.b().setBackgroundDrawable(null);
        // The crop uses the static size captured in ShopItemAdapter.getView; it stays 0 by 0 until
        // a thumbnail has been laid out.
        this.b().setImageBitmap(BitmapLoader.cropBitmap(bitmap, ShopManager.thumbnailHeight, ShopManager.thumbnailWidth, -1.0F));
        // notifyDataSetChanged rebinds every visible row, not only the row this image belongs to.
        this.adapter.notifyDataSetChanged();
        if (this.placeholder != null) {
            this.placeholder.setVisibility(View.GONE);
        }

        this.b().setBackgroundDrawable(null);
        return true;
    }
}
