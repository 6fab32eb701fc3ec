/*
 * Inflates a horizontal snap view with a page indicator and keeps the indicator in step with it.
 * The view registers itself as the snap view's page listener and forwards each onPageChanged
 * position to PageIndicator.setSelectedPage. A PagedShopClickListener goes on the magazine image
 * view when the layout has one, and finalize undoes both registrations.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.modules.imageloader.ImageManager;
import com.calnovo.mobile.android.reader.view.PageIndicator;
import com.calnovo.mobile.android.reader.view.dashboard.HorizontalSnapView;
import com.calnovo.mobile.android.reader.view.dashboard.OnSnapPageListener;

public class PagedShopMagazineView extends LinearLayout implements OnSnapPageListener {

    private int pageSize = 3;
    private View.OnClickListener clickListener;
    
    final ImageManager imageCache = ImageManager.getInstance();

    HorizontalSnapView snapView;
    PageIndicator indicators;

    public PagedShopMagazineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the findViewById lookups below can reach them.
        LayoutInflater.from(App.getContext()).inflate(R.layout.paged_shop_magazine, this, true);

        snapView = (HorizontalSnapView) findViewById(R.id.paged_magazine_view);
        indicators = new PageIndicator((LinearLayout) findViewById(R.id.magazine_indicators), context);
            
        snapView.addListener(this);
        clickListener = new PagedShopClickListener(this);
        View imageView = findViewById(R.id.magazine_image_view);
        // The image view is optional in the layout; without it no click listener is attached.
        if (imageView != null) {
            imageView.setOnClickListener(clickListener);
        }

    }
    
    
    @Override
    protected void finalize() {
        snapView.removeListener(this);
        View view = findViewById(R.id.magazine_image_view);
        if (view != null) {
            view.setOnClickListener(null);
        }
    }
    
    
    @Override
    public final void onPageChanged(int position) {
        indicators.setSelectedPage(position);
    }
    

}
