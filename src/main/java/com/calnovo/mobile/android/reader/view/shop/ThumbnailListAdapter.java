package com.calnovo.mobile.android.reader.view.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.modules.imageloader.ImageManager;
import com.calnovo.mobile.android.reader.shop.cart.ShopDetails;
import com.calnovo.mobile.android.reader.widget.InfinitePagerAdapter;

import java.util.List;

/**
 * As the name suggests,
 * adapts thumbnails for scrolling
 * regions showing thumbnails.
 * 
 * 
 */

public final class ThumbnailListAdapter extends InfinitePagerAdapter {
    
    // where to load the results from
    private final List items;

    // click listener shared by all thumbnails
    private static View.OnClickListener defaultClickListener = new ShopItemClickListener();

    
    /**
     * The list is kept by reference, so later changes to it show up in getRealCount().
     */
    public ThumbnailListAdapter(List adaptedItems) {
        items = adaptedItems;
    }

    
    @Override
    public final int getRealCount() {
        // createView indexes items by position directly, so position must lie within 0 to
        // getRealCount() - 1.
        return items.size();
    }

    
    @Override
    public final View createView(ViewGroup container, int position) {
                
        // based on cover_image_holder.xml:
        final View viewHolder = LayoutInflater.from(container.getContext()).inflate(R.layout.cover_image_holder, null);
        
        // The view is inflated without a parent, so layout_ attributes on the holder's root are
        // ignored until the container adds it.
        final ImageView imageView = (ImageView) viewHolder.findViewById(R.id.stack_view_image);

        // load the cover image asynchronously:
        ShopDetails shopDetails = (ShopDetails)this.items.get(position);
        
        String imageUrl = shopDetails.getImageUrl();
                
        // The callback receives the container's parent, so the cast fails if that parent is not a
        // ViewGroup.
        ImageManager.getInstance().loadImageAsync(
            imageUrl, 
            imageView, 
            new ViewPagerImageCallback(imageView, imageUrl, null, (ViewGroup) container.getParent())
        );
                
        // tag the view with its item for the click listener:
        viewHolder.setTag(shopDetails);
        
        // One static listener serves every thumbnail. It reaches the item through the ShopDetails
        // tag.
        viewHolder.setOnClickListener(defaultClickListener);
        
        return viewHolder;
    }    
    
    
}
