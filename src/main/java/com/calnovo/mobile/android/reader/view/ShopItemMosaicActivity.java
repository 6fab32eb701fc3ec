/*
 * Shows shop publications as a grid of thumbnails, taken either from items passed in the intent or
 * from data loaded through the ShopManager singleton. The shop_mosaic_mode extra picks the source
 * in onCreate: grid mode posts the intent's items for layout, category and offers modes request a
 * publication load, and deals mode triggers a refresh. Results come back through onCategoryLoaded
 * and onListingLoaded, and each checks the mode so that only the matching callback fills the grid
 * through populateLayout. The listener added in onCreate is removed in onDestroy, and each error
 * callback clears the loading state before showing its dialog.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.analytics.AnalyticsEvents;
import com.calnovo.mobile.android.reader.api.model.CategoryResult;
import com.calnovo.mobile.android.reader.api.model.StorefrontResult;
import com.calnovo.mobile.android.reader.shop.cart.ListingListener;
import com.calnovo.mobile.android.reader.shop.cart.PublicationCallback;
import com.calnovo.mobile.android.reader.shop.cart.ShopItem;
import com.calnovo.mobile.android.reader.shop.cart.ShopListener;
import com.calnovo.mobile.android.reader.shop.cart.ShopManager;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.shop.ThumbnailGridBuilder;

import java.util.ArrayList;

/**
 * Activity showing shop publications as a mosaic of thumbnails, for categories, deals and offers.
 * The layouts are created programmatically. MOSAIC_ITEM_COUNT_PORTRAIT sets the number of tiles
 * per row in portrait, MOSAIC_ITEM_COUNT_LANDSCAPE the number in landscape.
 * 
 */
public class ShopItemMosaicActivity extends ShopSearchableActivity implements PublicationCallback,
       ShopListener, ListingListener, ShopCallbacks {

  static final String TAG = ShopItemMosaicActivity.class.getSimpleName();

  /**
   * These values must match the shop_mosaic_mode extra set by the caller; 0 is also what a missing
   * extra yields.
   */
  private static final int MODE_UNKNOWN = 0;
  private static final int MODE_ONLOAD_CATEGORY = 1;
  private static final int MODE_ONLOAD_DEALS = 2;
  private static final int MODE_ONLOAD_OFFERS = 3;
  private static final int MODE_SHOW_THUMBNAIL_GRID = 4;

  /**
   * The count passed to ThumbnailGridBuilder is chosen by orientation in populateLayout.
   */
  private static final int MOSAIC_ITEM_COUNT_PORTRAIT = 4;
  private static final int MOSAIC_ITEM_COUNT_LANDSCAPE = 6;

  com.github.ignition.support.b.a.a_2 cache = new com.github.ignition.support.b.a.a_2(
          App.getContext());

  private View.OnClickListener clickListener;
  /**
   * Set once in onCreate and read by the load callbacks to decide whether they fill the grid or
   * retitle the screen.
   */
  private int mode;

  @java.lang.Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.shop_mosaic);

    // Registered before any load starts so callbacks from refresh or loadPublication reach this
    // activity; paired with removeListener in onDestroy.
    ShopManager.getInstance().addListener(this);

    clickListener = new ShopItemMosaicClickListener(this);

    mode = getIntent().getIntExtra("shop_mosaic_mode", MODE_UNKNOWN);

    // The INTENT has all available pubs already in an array of ShopItem.
    if (mode == MODE_UNKNOWN || mode == MODE_SHOW_THUMBNAIL_GRID) {
      // MODE_UNKNOWN falls into this branch and does nothing: no title, no load and no setLoading
      // call.
      if (mode == MODE_SHOW_THUMBNAIL_GRID) {
        setTitle(getString(R.string.app_name) + " | "
                 + getIntent().getStringExtra("shop_category_displayname"));
        ArrayList<ShopItem> categories = getIntent().getParcelableArrayListExtra(
                "shop_category_pubs");
        ArrayList<Object> items = new ArrayList<Object>();
        // The items are copied into an ArrayList<Object> because populateLayout takes that type;
        // if the extra is missing, the list is null and this loop throws.
        for (ShopItem obj : categories) {
          items.add(obj);
        }
        ((LinearLayout) findViewById(R.id.shop_thumbsly)).post(new ShopItemMosaicUpdateTask(this, items));
        // post queues the grid build to run after onCreate returns, while the loading state is
        // cleared right away.
        setLoading(false);
      }
    } else {
      final String categoryId = getIntent().getStringExtra("shop_category_id");
      final String categoryUrl = getIntent().getStringExtra("shop_category_url");
      
      if (mode == MODE_ONLOAD_CATEGORY) {
        // The result arrives in onCategoryLoaded, which fills the grid and replaces this
        // placeholder title with the category name.
        ShopManager.getInstance().loadPublication(this, categoryId, categoryUrl);
        final String titleSubfix = getString(R.string.shop_text_title_category);
        setTitle(getString(R.string.app_name) + " | " + titleSubfix);
      } else if (mode == MODE_ONLOAD_DEALS) {        
        // Deals are not loaded per category; the grid is filled from onListingLoaded, which uses
        // the storefront's getIndexTwoPublications list.
        ShopManager.getInstance().refresh();
        final String titleSubfix = getString(R.string.shop_text_title_products);
        setTitle(getString(R.string.app_name) + " | " + titleSubfix);
      } else if (mode == MODE_ONLOAD_OFFERS) {
        // Uses the same load as category mode, but keeps the offers title, because
        // onCategoryLoaded only renames the screen in category mode.
        ShopManager.getInstance().loadPublication(this, categoryId, categoryUrl);
        final String titleSubfix = getString(R.string.shop_text_title_offers);
        setTitle(getString(R.string.app_name) + " | " + titleSubfix);
      }
    }

    // Tracked in every mode, including grid and unknown mode, where the id extra may be absent and
    // null is passed.
    AnalyticsEvents.trackCategoryView(getIntent().getStringExtra(
        "shop_category_id"), 
        getIntent().getStringExtra("marketing_asset"));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ShopManager.getInstance().removeListener(this);

    LinearLayout mosaicHolder = (LinearLayout) findViewById(R.id.shop_thumbsly);
    mosaicHolder = null;
  }


  /**
   * populateLayout. Creates the mosaic of thumbnails for the given items.
   * 
   * @param items items to show
   */
  protected final void populateLayout(final ArrayList<Object> items) {
    final LinearLayout mosaicHolder = (LinearLayout) findViewById(R.id.shop_thumbsly);

    // The holder can be missing, for example if this runs after the activity has been torn down;
    // in that case nothing is built.
    if (mosaicHolder != null) {
      final Configuration conf = getResources().getConfiguration();
      // For example, a landscape device passes 6 and a portrait device passes 4; any other
      // orientation value also gets 4.
      final int rows = conf.orientation == Configuration.ORIENTATION_LANDSCAPE 
              ? MOSAIC_ITEM_COUNT_LANDSCAPE : MOSAIC_ITEM_COUNT_PORTRAIT;
      ThumbnailGridBuilder.populateGrid(items, mosaicHolder, this, rows, clickListener);
    }
  }

  /**
   * onCategoryLoaded. Called when the category has loaded already.
   * 
   * @param category loaded category
   */
  @Override
  public final void onCategoryLoaded(final CategoryResult category) {
    setLoading(false);
    final ArrayList<Object> items = new ArrayList<Object>();

    // Deals mode ignores category results because its grid comes from onListingLoaded. Otherwise
    // the lists are concatenated as featured, local, then international, and null lists are
    // skipped, so 2 featured plus 3 local and no international list give 5 tiles with the featured
    // ones first.
    if (mode != MODE_ONLOAD_DEALS) {
      final ArrayList localPubs = category.getLocalPublications();
      final ArrayList internationalPubs = category.getInternationalPublications();
      final ArrayList featuredPubs = category.getFeaturedPublications();

      if (featuredPubs != null) {
        items.addAll(featuredPubs);
      }

      if (localPubs != null) {
        items.addAll(localPubs);
      }

      if (internationalPubs != null) {
        items.addAll(internationalPubs);
      }
      populateLayout(items);
    }

    if (mode == MODE_ONLOAD_CATEGORY) {
      final String titleSubfix = category.getName();
      setTitle(getString(R.string.app_name) + " | " + titleSubfix);
    }
  }

  /**
   * onIssuesLoaded.
   * 
   * @param sfResult loaded storefront
   */
  @Override
  public final void onListingLoaded(final StorefrontResult sfResult) {
    setLoading(false);
    // In modes other than deals, the listing is ignored, but the loading state is still cleared.
    final ArrayList pubs = sfResult.getIndexTwoPublications();
    if (mode == MODE_ONLOAD_DEALS) {
      populateLayout(pubs);
    }
  }

  /**
   * Progress updates are ignored.
   * 
   * @param prog progress
   */
  public final void onProgressUpdate(final int prog) {
    // do nothing
  }

  /**
   * setLoading.
   * 
   * @param loading boolean
   */
  private void setLoading(final boolean loading) {
    // The white shield is hidden whatever the argument is, so after the first call it stays gone.
    final View whiteShield = findViewById(R.id.white_shield);
    if (whiteShield != null) {
      whiteShield.setVisibility(View.GONE);
    }

    final View mosaicWrapper = (findViewById(R.id.shop_scroller));
    if (mosaicWrapper != null) {
      // The scroller and the progress bar swap visibility, so exactly one of them shows while both
      // exist.
      mosaicWrapper.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    final View spekkyShield = (findViewById(R.id.progressbar));
    if (spekkyShield != null) {
      spekkyShield.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /**
   * Shows the offline dialog.
   */
  public final void showOfflineDialog() {
    setLoading(false);

    new DialogFactory(this).buildInfoDialog().show(this);
  }

  /**
   * Shows the unknown error dialog.
   */
  public final void showRetryDialog() {
    setLoading(false);

    new DialogFactory(this).buildUnknownErrorDialog().show(this);
  }

  /**
   * Shows the general shop message dialog.
   */
  public final void showMessageDialog() {
    setLoading(false);

    new DialogFactory(this).buildResourceMessageDialog(R.string.dialog_body_shop_general).show(this);
  }

  /**
   * Any generic shop error is shown as the retry dialog, which also clears the loading state.
   */
  @Override
  public final void onError() {
    showRetryDialog();
  }

  @Override
  public final void onConfigLoadError(final int errorCode) {
    setLoading(false);
    // The error code is handed to the inherited showError, which chooses what to display.
    showError(errorCode);
  }

  @Override
  public final void onVersionNotSupported() {
    setLoading(false);
    showVersionNotSupportDialog();
  }

  @Override
  public final void onSystemNotAvailable() {
    // An unavailable shop system gets the general shop message rather than the retry dialog.
    showMessageDialog();
  }

}
