/*
 * Loads one shop section and lays out its publications as a thumbnail grid. onCreate sets the
 * layout, builds the click listener, sets the title, registers with ShopManager and calls refresh.
 * refresh shows the progress bar and asks ShopManager for the section named by the intent extras.
 * onCategoryLoaded merges the result's publication lists into one grid. Each error callback ends
 * the loading state before it shows its dialog. Subclasses change the listener, the title and the
 * load through createClickListener, getScreenTitle and refresh.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.model.CategoryResult;
import com.calnovo.mobile.android.reader.shop.cart.PublicationCallback;
import com.calnovo.mobile.android.reader.shop.cart.ShopListener;
import com.calnovo.mobile.android.reader.shop.cart.ShopManager;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.shop.ThumbnailGridBuilder;

import java.util.ArrayList;

/**
 * Shop section screen (deals, interactive, and the subcategory screen): the publications of the
 * category that the intent names, as a grid of thumbnails that open their shop pages. A section is
 * named by the createShopActionIntent extras; subclasses may name theirs otherwise.
 */
public abstract class ShopSectionBaseActivity extends ShopSearchableActivity implements
        PublicationCallback, ShopListener, ShopCallbacks {

    private View.OnClickListener clickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first, since setLoading and the grid look up their views in it.
        setContentView(R.layout.shop_mosaic);
        clickListener = createClickListener();
        setTitle(getScreenTitle());
        ShopManager.getInstance().addListener(this);
        // refresh runs inside onCreate, so a subclass must set any field that its refresh or hooks
        // read before it calls super.onCreate.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addListener from onCreate.
        ShopManager.getInstance().removeListener(this);
    }

    View.OnClickListener createClickListener() {
        return new ShopSectionClickListener(this);
    }

    String getScreenTitle() {
        return getIntent().getStringExtra("shop_category_displayname");
    }

    /** Loads the section's publications. */
    @Override
    public void refresh() {
        setLoading(true);
        ShopManager.getInstance().loadPublication(this, getIntent().getStringExtra("shop_category_id"),
                getIntent().getStringExtra("shop_category_url"));
    }

    @Override
    public final void onCategoryLoaded(CategoryResult category) {
        setLoading(false);
        // Featured publications come first, then local, then international; a null list is
        // skipped.
        ArrayList<Object> items = new ArrayList<Object>();
        if (category.getFeaturedPublications() != null) {
            items.addAll(category.getFeaturedPublications());
        }
        if (category.getLocalPublications() != null) {
            items.addAll(category.getLocalPublications());
        }
        if (category.getInternationalPublications() != null) {
            items.addAll(category.getInternationalPublications());
        }
        // Six thumbnails per row in landscape and four in any other orientation.
        int columns = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 4;
        ThumbnailGridBuilder.populateGrid(items, (LinearLayout) findViewById(R.id.shop_thumbsly), this, columns,
                clickListener);
    }

    final void setLoading(boolean loading) {
        // The white shield is hidden on every call, whether loading or not.
        findViewById(R.id.white_shield).setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the scroller's space in the layout while the progress
        // bar shows.
        findViewById(R.id.shop_scroller).setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.progressbar).setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public final void onError() {
        setLoading(false);
        new DialogFactory(this).buildUnknownErrorDialog().show(this);
    }

    @Override
    public final void onConfigLoadError(int errorCode) {
        setLoading(false);
        showError(errorCode);
    }

    @Override
    public final void onVersionNotSupported() {
        setLoading(false);
        showVersionNotSupportDialog();
    }

    @Override
    public final void onSystemNotAvailable() {
        setLoading(false);
        new DialogFactory(this).buildResourceMessageDialog(R.string.dialog_body_shop_general).show(this);
    }
}
