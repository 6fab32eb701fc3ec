/*
 * Binds ShopEntity search results to card rows and fills each row from two caches that can be
 * empty on first bind. A thumbnail comes from ImageManager's cache, or is fetched with a
 * SearchThumbnailLoadCallback. The title and subtitle come from ShopManager's price cache, keyed
 * by shop URL, or are requested with this adapter registered as its PriceListener. Either
 * background result calls notifyDataSetChanged, so getView runs again and can then read the value
 * from the cache.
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

public final class ShopSearchAdapter extends ArrayAdapter<ShopEntity> implements PriceListener {
    ImageManager imageLoader;
    private final LayoutInflater inflater;
    private final ShopManager infoCache;
    /**
     * The same list handed to ArrayAdapter; getView reads the entity at each position from it
     * directly.
     */
    private List<ShopEntity> items;

    public ShopSearchAdapter(Context context, int textViewResourceId, List<ShopEntity> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
        imageLoader = ImageManager.getInstance();
        infoCache = ShopManager.getInstance();
        this.items = objects;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates a card and builds its ItemViewHolder only when no convertView is passed. Every call
     * rebinds holder.item, because a recycled row still carries the entity it showed before.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ShopEntity item = items.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.card_shop, null);
            ItemViewHolder itemViewHolder = new ItemViewHolder(this);
            itemViewHolder.thumbnail = (ImageView)convertView.findViewById(R.id.shopMediaThumbnail);
            itemViewHolder.titleView = (TextView)convertView.findViewById(R.id.shopMediaTitle);
            itemViewHolder.titleView.setSelected(true);
            itemViewHolder.subtitleView = (TextView)convertView.findViewById(R.id.shopMediaSubtitle);
            itemViewHolder.subtitleView.setSelected(true);
            convertView.setTag(itemViewHolder);
        }
        ItemViewHolder holder = (ItemViewHolder)convertView.getTag();
        holder.item = item;
        convertView.setTag(holder);
        // Captures the thumbnail size once, from the first row whose thumbnail has a non-zero
        // height. Rows bound before any layout report 0 and skip this, so the values are filled on
        // a later rebind.
        if (ShopManager.thumbnailHeight == 0 && holder.thumbnail.getHeight() > 0) {
            ShopManager.thumbnailHeight = holder.thumbnail.getHeight();
            ShopManager.thumbnailWidth = holder.thumbnail.getWidth();
        }
        // A cache hit is cropped right away. A miss loads in the background, and
        // SearchThumbnailLoadCallback crops and refreshes later.
        if (imageLoader.getCacheStats().containsKey(item.getThumbnailUrl())) {
            holder.thumbnail.setImageBitmap(BitmapLoader.cropBitmap(imageLoader.getCacheStats().c(item.getThumbnailUrl()), ShopManager.thumbnailHeight, ShopManager.thumbnailWidth, -1.0f));
        } else {
            imageLoader.loadImageAsync(item.getThumbnailUrl(), holder.thumbnail, new SearchThumbnailLoadCallback(this, holder.thumbnail, item.getThumbnailUrl(), null, null));
        }
        // A miss registers this adapter for price callbacks, starts a request and shows "..."
        // placeholders. onPriceLoaded then triggers a rebind that takes the other branch once the
        // info is in the cache.
        if (!infoCache.getPriceCache().containsKey(holder.item.getShopUrl())) {
            infoCache.addListener(this);
            infoCache.requestPrice(item);
            holder.titleView.setText("...");
            holder.subtitleView.setText("...");
        } else {
            ShopInfo info = (ShopInfo) infoCache.getPriceCache().get(holder.item.getShopUrl());
            holder.titleView.setText(info.title);
            holder.subtitleView.setText(info.subtitle);
        }
        return convertView;
    }

    @Override
    public final void onPriceLoaded(ShopInfo info) {
        // A null result is ignored, leaving the placeholders until a later bind.
        if (info != null) {
            notifyDataSetChanged();
        }
    }
}
