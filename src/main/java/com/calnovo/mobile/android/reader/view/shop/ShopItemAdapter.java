/*
 * List adapter for shop entities that fills each row with a name, a cropped thumbnail, and the
 * author and price from ShopManager's price cache. Thumbnails come from ImageManager's cache when
 * present; otherwise they load asynchronously through ThumbnailLoadCallback, which redraws the
 * list when done. A missing price is requested from ShopManager with this adapter registered as
 * PriceListener, and onPriceLoaded redraws so getView then finds the cached ShopInfo. clearItems
 * drops the list and unregisters the listeners.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.modules.bitmaploader.BitmapLoader;
import com.calnovo.mobile.android.reader.modules.imageloader.ImageManager;
import com.calnovo.mobile.android.reader.shop.cart.PriceListener;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;
import com.calnovo.mobile.android.reader.shop.cart.ShopInfo;
import com.calnovo.mobile.android.reader.shop.cart.ShopManager;

import java.util.List;

public final class ShopItemAdapter extends ArrayAdapter implements PriceListener {
    private final LayoutInflater inflater;
    private final ImageManager imageLoader = ImageManager.getInstance();
    private final ShopManager shopSearchService = ShopManager.getInstance();
    /**
     * The same list object handed to the superclass; set to null by clearItems.
     */
    private List items;

    public ShopItemAdapter(Context context, int resource, List items) {
        super(context, 17367043, items);
        this.items = items;
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ShopEntity entity = (ShopEntity) this.items.get(position);
        ShopItemViewHolder holder = null;
        // New rows get a fresh holder. Recycled rows reuse theirs, first reset to the placeholder
        // tile with the progress view showing, so the previous entity's thumbnail doesn't linger
        // while the new one loads.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.shop_item_row, null);

            holder = new ShopItemViewHolder(this);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.nameText = (TextView) convertView.findViewById(R.id.magazine_title);
            holder.authorText = (TextView) convertView.findViewById(R.id.magazine_author);
            holder.priceText = (TextView) convertView.findViewById(R.id.magazine_price);
            holder.loadingView = convertView.findViewById(R.id.progress_bar);
        } else {
            holder = (ShopItemViewHolder) convertView.getTag();
            holder.thumbnail.setImageResource(R.drawable.background_tile_thumb);
            holder.loadingView.setVisibility(View.VISIBLE);
        }

        convertView.setTag(holder);
        holder.item = entity;
        holder.nameText.setText(entity.getDisplayName());
        // The first thumbnail that has been laid out sets the static crop size that every later
        // crop uses. Until then both dimensions stay 0.
        if (ShopManager.thumbnailHeight == 0 && holder.thumbnail.getHeight() > 0) {
            ShopManager.thumbnailHeight = holder.thumbnail.getHeight();
            ShopManager.thumbnailWidth = holder.thumbnail.getWidth();
        }

        // A cache hit hides the progress view and sets the image at once, cropping what the cache
        // returns for the URL to the shared size.
        if (this.imageLoader.getCacheStats().containsKey(entity.getThumbnailUrl())) {
            if (holder.loadingView != null) {
                holder.loadingView.setVisibility(View.GONE);
            }

            holder.thumbnail.setImageBitmap(BitmapLoader.cropBitmap(this.imageLoader.getCacheStats().c(entity.getThumbnailUrl()),
                    ShopManager.thumbnailHeight, ShopManager.thumbnailWidth, -1.0F));
        } else {
            // The callback gets no error drawable, plus the row's progress view to hide when the
            // bitmap arrives.
            this.imageLoader.loadImageAsync(entity.getThumbnailUrl(), holder.thumbnail ,
                    new ThumbnailLoadCallback(this, holder.thumbnail, entity.getThumbnailUrl(), null, holder.loadingView));
        }

        String shopUrl = entity.getShopUrl();
        ShopInfo info;
        // A price miss shows "..." in both fields until onPriceLoaded triggers a redraw. Each miss
        // calls addListener again with this adapter.
        if (!this.shopSearchService.getPriceCache().containsKey(shopUrl)) {
            this.shopSearchService.addListener(this);
            this.shopSearchService.requestPrice(entity);
            holder.authorText.setText("...");
            holder.priceText.setText("...");
        } else {
            info = (ShopInfo) this.shopSearchService.getPriceCache().get(shopUrl);
            holder.authorText.setText(info.author);
            holder.priceText.setText(info.price);
        }

        return convertView;
    }

    @Override
    public final void onPriceLoaded(ShopInfo info) {
        // A null info causes no redraw.
        if (info != null) {
            this.notifyDataSetChanged();
        }

    }

    public final void clearItems() {
        // Removes every ShopManager listener of class ShopItemAdapter, not only this instance.
        // getView must not run afterwards, because it reads the now null list.
        this.items = null;
        ShopManager.getInstance().removeListenersOf(this.getClass());
    }
}
