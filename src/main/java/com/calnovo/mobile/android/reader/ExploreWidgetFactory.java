/*
 * Supplies the tiles of a home-screen collection widget that mixes reading excerpts, shop items,
 * "maItem" tiles and library issues. onDataSetChanged queries three content-provider paths under
 * the app's own package authority, turns each row into a ParamMap keyed by column name, and
 * interleaves the four kinds into the items list. getViewAt then binds one entry into a
 * RemoteViews and attaches a click intent. Images and shop texts sit in a file cache in the widget
 * directory, named after their URL, and are fetched over the network when missing unless
 * networkState is 0. Every access to items locks on the list itself.
 */
package com.calnovo.mobile.android.reader;

import android.app.PendingIntent;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.RemoteException;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.model.IssueListResult;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.util.AppStorage;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance owns its own items list and currentIndex, while widgetCategories,
 * pendingIntentRequestCode and networkState are static and shared by every instance in the
 * process.
 */
class ExploreWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    private static final String TAG = ExploreWidgetFactory.class.getSimpleName();

    final private Context context;
    /**
     * Raw list of ParamMap entries in display order after the mix in onDataSetChanged; read and
     * written only inside synchronized (items) blocks.
     */
    final private List items = new ArrayList();
    private static String widgetCategories = null;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private ConnectivityReceiver receiver;
    /**
     * Incremented for every PendingIntent created, so each tile's PendingIntent gets its own
     * request code. With flags 0, PendingIntent.getActivity would otherwise hand back an existing
     * PendingIntent whose intent matches by action, data and component, and the tile would carry
     * an older entry's extras.
     */
    private static int pendingIntentRequestCode = 0;
    /**
     * Index of the entry last chosen by the fallback scan in getViewAt; the scan starts one past
     * it. onDataSetChanged resets it to -1 so the next scan starts at entry 0.
     */
    private int currentIndex = 0;
    // -1: unknown, 0: not connected, 1: connected
    static int networkState = -1;

    public ExploreWidgetFactory(Context context) {
        super();
        this.context = context;
    }

    public static String getWidgetCategories() {
        return widgetCategories;
    }

    /**
     * Stores the value in a static field shared by all instances; onDataSetChanged takes its
     * categories from the WidgetCategories preference, not from this field.
     */
    public static void setWidgetCategories( String widgetCategories_ ) {
        widgetCategories = widgetCategories_;
    }

    @Override
    public void onCreate() {

        // Seeds networkState from the active network before the first onDataSetChanged, which
        // skips shop prefetching only when the state is 0. The field is static, so the most
        // recently created factory overwrites it for all instances.
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        networkState = activeNetwork != null && activeNetwork.isConnected() ? 1 : 0;

        // The receiver is given this factory and is registered on the application context, the
        // same context onDestroy unregisters it from.
        receiver = new ConnectivityReceiver( this );
        App.getContext().registerReceiver( receiver, ConnectivityReceiver.createConnectivityFilter() );
    }

    @Override
    public void onDestroy() {
        App.getContext().unregisterReceiver( receiver );

        // Clearing under the same lock as getCount and getViewAt means a reader sees either the
        // full list or an empty one, and getViewAt then shows the empty state.
        synchronized (items) {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        synchronized (items) {
            return items.size();
        }
    }

    /**
     * Reports whether every image an entry needs is in the file cache: both pages for "excerpt",
     * the thumbnail for "shopItem", the image for "maItem" and the cover for "issue". Any other
     * type yields false, so such an entry always counts as missing data and is never chosen by the
     * fallback scan.
     */
    private static boolean hasCachedImages( ParamMap item ) {

        return ((String) item.get("type")).equals("excerpt") ?
                ( isImageCached((String)item.get("leftImage")) && isImageCached((String)item.get("rightImage")) ) :
                ( ( (String) item.get("type")).equals("shopItem") ?
                        isImageCached((String)item.get("shopItemThumbnail")) :
                        ( ( (String)item.get("type")).equals("maItem") ?
                                isImageCached((String)item.get("maImage")) :
                                ( ((String)item.get("type")).equals("issue") ?
                                        isImageCached( (String)item.get("issueThumbnailUrl")) :
                                        false ) ) );
    }


    @Override
    public RemoteViews getViewAt(int position) {

        // The tile starts from the widget_explore_empty layout; each type branch below switches
        // only its own section to VISIBLE, and the exploreEmpty view is shown instead when nothing
        // can be displayed.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_explore_empty);

        ParamMap item = null;

        synchronized (items) {

            // 1) check if position is valid - otherwise default to item 0 until the remoteviews factory reports its new dataset
            if (position < 0 || items.size() <= position) {
                // A stale position with an empty list returns the empty state; a stale position
                // with entries falls back to entry 0, e.g. position 7 after the list shrank to 5
                // entries shows entry 0.
                if ( items.size() == 0 ) {
                    rv.setViewVisibility(R.id.exploreEmpty, View.VISIBLE);
                    return rv;
                }
                position = 0;
            }

            // 2) get item to display
            item = (ParamMap) items.get(position);

            // 3) check if all needed data is available on cache (and trigger on-demand loading / async caching)
            // priority 1: load current item into cache
            boolean isMissingData = false;

            // 3.1) check if current item has at least one missing item
            isMissingData = !hasCachedImages(item);

            // 3.2) if it is a Shop item, also check if text data is present on cache
            boolean isMissingTexts = ((String) item.get("type")).equals("shopItem") && !isShopDataCached( (String) item.get( "shopItemUrl" ) );

            // 3.3) if anything is missing, load cache and pick next available item ...
            if( isMissingData || isMissingTexts )  {

                // 3.3.1) load current item into cache (asynchronously)
                if( isMissingData ) {
                    // Excerpt pages load with sample size 4, so their cached files are a quarter
                    // of the source width and height; the single images of the other kinds keep
                    // sample size 1. These loads run on background threads, and this call goes on
                    // at once to pick a substitute entry or show the empty state.
                    if ( ((String) item.get("type")).equals("excerpt") ) {
                        loadImageAsync( (String)item.get("leftImage"), false, 4 );
                        loadImageAsync( (String)item.get("rightImage"), false, 4 );
                    } else if( ((String) item.get("type")).equals("shopItem") ) {
                        loadImageAsync( (String)item.get("shopItemThumbnail"), false, 1 );
                    } else if (((String) item.get("type")).equals("maItem")) {
                        loadImageAsync((String) item.get("maImage"), false, 1);
                    } else if( ((String) item.get("type")).equals("issue") ) {
                        loadImageAsync( (String)item.get("issueThumbnailUrl"), false, 1 );
                    }
                }
                if( isMissingTexts ) {
                    // With sync false this starts a background thread; an entry without
                    // shopItemUrl is skipped.
                    prefetchShopData( item, false );
                }

                // 3.3.2) find next item that has no missing data (one pass only to avoid infinite loops)
                boolean foundItem = false;
                // Starts one past currentIndex and wraps to 0 after the last entry; right after
                // onDataSetChanged currentIndex is -1, so the scan starts at 0. The loop visits
                // each index exactly once, e.g. with 10 entries and currentIndex 8 it checks 9, 0,
                // 1, and so on up to 8.
                int nextItem = currentIndex >= items.size() - 1 ? 0 : currentIndex + 1; // start after the current index, wrapping around
                for (int k = 0; k < items.size(); k++, nextItem = nextItem >= items.size() - 1 ? 0 : nextItem + 1) {
                    ParamMap curItem = (ParamMap) items.get(nextItem);
                    // A candidate must have all images cached, plus its text when it is a shop
                    // entry, and lie at least 4 indices from the requested position, measured
                    // without wrap-around. For requested position 3, indices 0 to 6 are rejected
                    // and 7 is the first that can qualify; with 4 or fewer entries no index is
                    // that far apart, so the scan always ends in the empty state.
                    if ( hasCachedImages(curItem) &&
                            ( !((String) curItem.get("type")).equals("shopItem") || isShopDataCached( (String) curItem.get( "shopItemUrl" ))  ) &&
                            Math.abs(nextItem - position) >= 4) {
                        item = curItem;
                        foundItem = true;
                        position = nextItem;
                        break;
                    }
                }

                // 3.3.4) if no item was found w/o missing data, exit here (and keep currentIndex how it is, it will be retried next time)
                if( !foundItem ) {
                    // No entry qualifies: the empty state is returned and currentIndex stays as it
                    // is, so the next call scans from the same point, by which time the background
                    // loads may have filled the cache.
                    rv.setViewVisibility(R.id.exploreEmpty, View.VISIBLE);
                    return rv;
                }
                // 3.3.5) if an item was found w/o missing data, fix currentIndex and continue w/ display
                currentIndex = nextItem;
            }
        }


        // Binding runs outside the lock on the local item reference, so a concurrent
        // onDataSetChanged that rebuilds the list does not change the entry being bound.
        if ( ((String)item.get("type") ).equals("excerpt") ) {

            // excerptIndex is stored as a string; a null or non-numeric value throws inside
            // parseInt and leaves 0 for the intent extra.
            int intExcerptIndex = 0;
            try {
                intExcerptIndex = Integer.parseInt( (String) item.get("excerptIndex") );
            } catch( Exception e ) {} // swallow

            // loadBitmap decodes a cached file as it is; the sample size 4 takes effect only if
            // the image has to be downloaded again.
            Bitmap bmLeft = loadBitmap((String) item.get("leftImage"), 4);
            if (bmLeft != null && bmLeft.getHeight() != -1) {
                rv.setImageViewBitmap( R.id.l_excerpt_img_l, bmLeft);
            }
            Bitmap bmRight = loadBitmap( (String)item.get("rightImage"), 4);
            if ( bmRight != null && bmRight.getHeight() != -1) {
                rv.setImageViewBitmap( R.id.l_excerpt_img_r, bmRight );
            }
            String name = (String) item.get("name");
            if( name != null ) {
                name = name.trim();
                // Names over 30 characters are cut to 29, then back to the last space with "..."
                // appended; e.g. a 40-character name whose last space within the first 29
                // characters is at index 24 becomes its first 24 characters plus "...". With no
                // space in those 29 characters the cut text is shown without an ellipsis.
                if (name.length() > 30) {
                    name = name.substring(0, 29);
                    int lastSpace = name.lastIndexOf(" ");
                    if (lastSpace >= 0) {
                        name = name.substring(0, lastSpace) + "...";
                    }
                }
                rv.setTextViewText(R.id.l_excerpt_title, name);
            }
            rv.setViewVisibility(R.id.l_excerpt, View.VISIBLE);

            // Opens the explore category screen with the entry's categoryId, categoryUrl and
            // numeric excerptIndex; like every tile intent in this method it also carries the
            // boolean extra fromWidget.
            final Intent exploreCategoryIntent = ActivityIntents.createExploreCategoryIntent();
            exploreCategoryIntent.putExtra("categoryId", (String) item.get("categoryId"));
            exploreCategoryIntent.putExtra("categoryUrl", (String) item.get("categoryUrl"));
            exploreCategoryIntent.putExtra("excerptIndex", intExcerptIndex);
            exploreCategoryIntent.putExtra("fromWidget", true);

            PendingIntent exploreCategoryPendingIntent = PendingIntent.getActivity(App.getContext(), pendingIntentRequestCode++, exploreCategoryIntent, 0);
            try {
                // Any exception from attaching the click action is swallowed, so the tile is still
                // returned, only without a working click.
                if( DeviceInfo.supportsPendingIntentClicks() ) {
                    rv.setOnClickPendingIntent(R.id.l_excerpt, exploreCategoryPendingIntent);
                } else {
                    rv.setOnClickFillInIntent( R.id.l_excerpt, exploreCategoryIntent );
                }
            } catch( Exception e ) {
            }
        } else if( ((String)item.get("type")).equals( "shopItem") ) {
            // Index 0 holds the item description and index 1 its title, in the order loadShopData
            // returns and caches them; index 1 is null when the cache file has a single line, and
            // the whole array is null when nothing could be loaded, in which case both text views
            // keep their layout defaults.
            String[] shopData = loadShopData( (String)item.get("shopItemUrl") );
            if( shopData != null ) {
                String title = shopData[0];
                String detail = shopData[1];
                // The title line is shown in the detail view only when it fits in 30 characters;
                // when it is longer or null the view is set to an empty string.
                if( detail != null && detail.length() <= 30 ) {
                    rv.setTextViewText( R.id.l_shopItem_detail, detail );
                } else {
                    rv.setTextViewText( R.id.l_shopItem_detail, "" );
                }

                if( title != null ) {
                    // Same cut as for names but at 60 characters: cut to 59, then back to the last
                    // space plus "..."; unlike names the text is not trimmed first.
                    if( title.length() > 60 ) {
                        title = title.substring(0, 59);
                        int lastSpace = title.lastIndexOf(" ");
                        if (lastSpace>=0) title = title.substring( 0, lastSpace) + "...";
                    }
                    rv.setTextViewText( R.id.l_shopItem_desc, title );
                }
            }

            // Sample size 1 matches both the async load in getViewAt and the synchronous prefetch
            // in onDataSetChanged, so all three paths produce the same cache file.
            Bitmap bmThumb = loadBitmap((String) item.get("shopItemThumbnail"), 1);
            if (bmThumb != null && bmThumb.getHeight() != -1) {
                rv.setImageViewBitmap( R.id.l_shopItem_thumb, bmThumb);
            }

            String name = (String) item.get("name");
            if( name != null ) {
                name = name.trim();
                if( name.length() > 30 ) {
                    name = name.substring(0, 29);
                    int lastSpace = name.lastIndexOf(" ");
                    if (lastSpace >= 0) {
                        name = name.substring(0, lastSpace) + "...";
                    }
                }
                rv.setTextViewText( R.id.l_shopItem_title, name );
            }

            rv.setViewVisibility(R.id.l_shopItem, View.VISIBLE);

            final Intent shopIntent = ActivityIntents.createShopBuyPageIntent((String) item.get("shopItemUrl"));
            shopIntent.putExtra("fromWidget", true);
            PendingIntent shopPendingIntent = PendingIntent.getActivity(App.getContext(), pendingIntentRequestCode++, shopIntent, 0);
            try {
                // Where pending-intent clicks are unsupported, the tile's intent is set as a
                // fill-in intent instead. It fires through the stack view's pending-intent
                // template (StackWidgetProvider), which takes its action, flags and extras.
                if( DeviceInfo.supportsPendingIntentClicks() ) {
                    rv.setOnClickPendingIntent(R.id.l_shopItem, shopPendingIntent);
                } else {
                    rv.setOnClickFillInIntent( R.id.l_shopItem, shopIntent );
                }
            } catch( Exception e ) {
            }
        } else if (((String) item.get("type")).equals("maItem")) {
            final Intent maIntent;
            // A non-empty maCategoryId opens that shop category, as a category screen with an
            // empty second argument on phones or as a mosaic screen on tablets; a null or empty id
            // opens the shop screen for maCategoryUrl instead.
            if (item.get("maCategoryId") != null && ((String)item.get("maCategoryId")).length() != 0 ) {
                if( !DeviceInfo.isTablet() ) {
                    maIntent = ActivityIntents.createShopCategoryIntent( (String) item.get("maCategoryId"), "", (String)item.get("maCategoryUrl"));
                } else {
                    maIntent = ActivityIntents.createShopMosaicIntent( (String) item.get("maCategoryId"), (String) item.get("maCategoryUrl"));
                }
            } else {
                maIntent = ActivityIntents.createShopIntent((String) item.get("maCategoryUrl"));
            }
            maIntent.putExtra("fromWidget", true);

            Bitmap bmThumb = loadBitmap((String) item.get("maImage"), 1);
            if (bmThumb != null && bmThumb.getHeight() != -1) {
                rv.setImageViewBitmap( R.id.l_ma_img, bmThumb);
            }
            rv.setViewVisibility(R.id.l_ma, View.VISIBLE);

            PendingIntent maPendingIntent = PendingIntent.getActivity(App.getContext(), pendingIntentRequestCode++, maIntent, 0);
            try {
                if( DeviceInfo.supportsPendingIntentClicks() ) {
                    rv.setOnClickPendingIntent(R.id.l_ma, maPendingIntent);
                } else {
                    rv.setOnClickFillInIntent( R.id.l_ma, maIntent );
                }
            } catch( Exception e ) {
            }
        } else if (((String) item.get("type")).equals("issue")) {
            Bitmap bmCover = loadBitmap((String) item.get("issueThumbnailUrl"), 1);
            if (bmCover != null && bmCover.getHeight() != -1) {
                rv.setImageViewBitmap( R.id.l_issue_cover, bmCover);
            }
            // Both titles come straight from the library provider row, with no trimming or length
            // cut.
            rv.setTextViewText( R.id.l_issue_pubTitle, (String)item.get("pubTitle") );
            rv.setTextViewText(R.id.l_issue_issueTitle, (String) item.get("issueTitle"));

            rv.setViewVisibility(R.id.l_issue, View.VISIBLE);

            // Opens the library with pub_id and issue_id extras taken from the provider row.
            final Intent libraryIssueIntent = ActivityIntents.createLibraryIntent();
            libraryIssueIntent.putExtra("pub_id", (String) item.get("pubId"));
            libraryIssueIntent.putExtra("issue_id", (String) item.get("issueId"));
            libraryIssueIntent.putExtra("fromWidget", true);
            PendingIntent libraryIssuePendingIntent = PendingIntent.getActivity(App.getContext(), pendingIntentRequestCode++, libraryIssueIntent, 0);
            try {
                if( DeviceInfo.supportsPendingIntentClicks() ) {
                    rv.setOnClickPendingIntent(R.id.l_issue, libraryIssuePendingIntent);
                } else {
                    rv.setOnClickFillInIntent( R.id.l_issue, libraryIssueIntent );
                }
            } catch( Exception e ) {
            }
        }

        return rv;
    }

    /**
     * With sync true the image is decoded and cached on the caller's thread and the returned
     * bitmap is discarded. Otherwise a minimum-priority StatusCallThread built from this factory,
     * the url and the sample size is started, and the method returns at once.
     */
    private void loadImageAsync( String url, boolean sync, int inSampleSize ) {
        if( sync ) {
            loadBitmap(url, inSampleSize);
        } else {
            Thread imageLoaderThread = new StatusCallThread( this, url, inSampleSize );
            imageLoaderThread.setPriority(Thread.MIN_PRIORITY);
            imageLoaderThread.start();
        }
    }

    /**
     * Entries without shopItemUrl are skipped. In synchronous mode loadShopData runs on the
     * caller's thread and its result is dropped, so the call only fills the text cache; otherwise
     * a minimum-priority NamedCallThread is started for the URL.
     */
    private void prefetchShopData( ParamMap item, boolean sync ) {
        String shopItemUrl = (String)item.get( "shopItemUrl" );
        if( shopItemUrl!= null) {
            if( sync ) {
                loadShopData( shopItemUrl );
            } else {
                Thread prefetchThread = new NamedCallThread( this, shopItemUrl );
                prefetchThread.setPriority(Thread.MIN_PRIORITY);
                prefetchThread.start();
            }
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        // Placeholder the host shows while getViewAt is still running; it uses a separate loading
        // layout with its exploreEmpty view made visible.
        RemoteViews rv = new RemoteViews( context.getPackageName(), R.layout.widget_explore_loading );
        rv.setViewVisibility( R.id.exploreEmpty, View.VISIBLE);
        return rv;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and hasStableIds returns false, so an id never follows an entry
        // across rebuilds; after each onDataSetChanged a position refers to the new mix.
        return (long)position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onDataSetChanged() {

        // Resets the fallback scan in getViewAt so it starts at entry 0 of the rebuilt list.
        currentIndex = -1;

        // Categories are stored as one string separated by ";" and passed as selection arguments
        // to the shop and explore queries; an empty preference splits into a one-element array
        // holding an empty string.
        String categories = App.loadSharedPreference("WidgetCategories", "" );

        String[] categoriesArray = categories.split(";");

        // getApplicationInfo succeeds only for an installed package and its packageName is the
        // name asked for, so the authority becomes the first of the two packages present on the
        // device; if neither is present it stays empty.
        String authority = "";
        try {
            authority = App.getContext().getPackageManager().getApplicationInfo("com.calnovo.mobile.android.reader", 0 ).packageName;
        } catch( PackageManager.NameNotFoundException e ) {
            try {
                authority = App.getContext().getPackageManager().getApplicationInfo( "com.calnovo.samsung.android", 0).packageName;
            } catch( PackageManager.NameNotFoundException e2 ) {
                // neither package is installed, keep the empty authority
            }
        }

        Uri shopUri = Uri.parse( "content://" + authority + "/shop");

        ContentProviderClient client = App.getContext().getContentResolver().acquireContentProviderClient( shopUri );
        ArrayList shopItems = new ArrayList();
        ArrayList maItems = new ArrayList();
        try {
            // Each row whose type column is "shopItem" becomes a shop entry; every other row
            // becomes an "maItem" entry built from a different set of columns.
            Cursor cursor = client.query(shopUri, null, null, categoriesArray, null);
            if( cursor != null ) {
                while (cursor.moveToNext()) {
                    ParamMap item = new ParamMap();
                    if( cursor.getString(cursor.getColumnIndex("type")).equals("shopItem") ) {
                        item.put("type", "shopItem");
                        item.put("categoryId", cursor.getString(cursor.getColumnIndex("categoryId")));
                        item.put("categoryUrl", cursor.getString(cursor.getColumnIndex("categoryUrl")));
                        item.put("pubId", cursor.getString(cursor.getColumnIndex("pubId")));
                        item.put("shopItemThumbnail", cursor.getString(cursor.getColumnIndex("shopItemThumbnail")));
                        item.put("name", cursor.getString(cursor.getColumnIndex("name")));
                        item.put("shopItemUrl", cursor.getString(cursor.getColumnIndex("shopItemUrl")));
                        shopItems.add(item);
                    } else {
                        item.put( "type", "maItem");
                        item.put("categoryId", cursor.getString(cursor.getColumnIndex("categoryId")));
                        item.put("categoryUrl", cursor.getString(cursor.getColumnIndex("categoryUrl")));
                        item.put("maImage", cursor.getString(cursor.getColumnIndex("maImage")));
                        item.put("maCategoryId", cursor.getString(cursor.getColumnIndex("maCategoryId")));
                        item.put("maCategoryUrl", cursor.getString(cursor.getColumnIndex("maCategoryUrl")));
                        maItems.add(item);
                    }
                }
                cursor.close();
            }
        } catch( RemoteException e ) {
            e.printStackTrace();
        }

        client.release();

        // Prefetch runs unless the device is known to be offline. Up to the first 5 shop items get
        // their thumbnail and text fetched synchronously on this thread, so the first shop tiles
        // can bind from cache. shopItems is only read here, so all shop entries still take part in
        // the mix below.
        if( networkState != 0 ) {
            // prefetch the first 5 shop items
            int prefetchItems = 5;
            synchronized (items) {
                items.clear();

                // fetchCount and fetchItem advance together, so the loop stops after 5 entries or
                // at the end of shopItems, whichever comes first; e.g. 3 shop items give 3
                // prefetches.
                for (int fetchCount = 0, fetchItem = 0; fetchItem < shopItems.size() && fetchCount < prefetchItems; fetchItem++, fetchCount++) {
                    ParamMap curItem = (ParamMap) shopItems.get(fetchItem);
                    // Uses the 2000-byte threshold of isImageCached, so a thumbnail file of 2000
                    // bytes or less is downloaded again.
                    if (!isImageCached((String) curItem.get("shopItemThumbnail"))) {
                        loadImageAsync((String) curItem.get("shopItemThumbnail"), true, 1);
                    }
                    if( !isShopDataCached((String)curItem.get("shopItemUrl")) ) {
                        prefetchShopData( curItem, true );
                    }
                    items.add(curItem);
                }
            }
        }

        // Every explore row becomes an "excerpt" entry; excerptIndex is kept as a string and
        // parsed only when a tile is bound.
        Uri exploreUri = Uri.parse( "content://" + authority + "/explore");

        ContentProviderClient client2 = App.getContext().getContentResolver().acquireContentProviderClient( exploreUri );
        ArrayList exploreItems = new ArrayList();
        try {
            Cursor cursor = client2.query(exploreUri, null, null, categoriesArray, null);
            if( cursor != null ) {
                while (cursor.moveToNext()) {
                    ParamMap item = new ParamMap();
                    item.put("type", "excerpt");
                    item.put("categoryId", cursor.getString(cursor.getColumnIndex("categoryId")));
                    item.put("categoryUrl", cursor.getString(cursor.getColumnIndex("categoryUrl")));
                    item.put("excerptId", cursor.getString(cursor.getColumnIndex("excerptId")));
                    item.put("leftImage", cursor.getString(cursor.getColumnIndex("leftImage")));
                    item.put("rightImage", cursor.getString(cursor.getColumnIndex("rightImage")));
                    item.put("name", cursor.getString(cursor.getColumnIndex("name")));
                    item.put("lead", cursor.getString(cursor.getColumnIndex("lead")));
                    item.put("excerptIndex", cursor.getString(cursor.getColumnIndex("excerptIndex")));
                    item.put("pubName", cursor.getString(cursor.getColumnIndex("pubName")));
                    item.put("issueTitle", cursor.getString(cursor.getColumnIndex("issueTitle")));

                    exploreItems.add(item);
                }
                cursor.close();
            }
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        client2.release();

        Uri libUri = Uri.parse( "content://" + authority + "/library");

        ContentProviderClient client3 = App.getContext().getContentResolver().acquireContentProviderClient( libUri );
        ArrayList libItems = new ArrayList();
        try {
            // Unlike the shop and explore queries, no category arguments are passed here.
            Cursor cursor = client3.query(libUri, null, null, null, null);
            if( cursor != null ) {
                while (cursor.moveToNext()) {
                    ParamMap item = new ParamMap();
                    item.put("type", "issue");
                    item.put("pubId", cursor.getString(cursor.getColumnIndex("pubId")));
                    item.put("issueId", cursor.getString(cursor.getColumnIndex("issueId")));
                    item.put("pubTitle", cursor.getString(cursor.getColumnIndex("pubTitle")));
                    item.put("issueDate", cursor.getString(cursor.getColumnIndex("issueDate")));
                    item.put("issueTitle", cursor.getString(cursor.getColumnIndex("issueTitle")));
                    item.put("issueThumbnailUrl", cursor.getString(cursor.getColumnIndex("issueThumbnailUrl")));
                    libItems.add(item);
                }
                cursor.close();
            }
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        client3.release();

        // mix
        synchronized (items) {
            // Round-robin merge: each pass takes the head of the explore, shop, library and ma
            // lists in that order, skipping empty ones, until all four are drained. E.g. 2
            // explore, 1 shop, 0 library and 3 ma entries give E1 S1 M1 E2 M2 M3. The rebuild
            // holds the lock throughout, so readers see either the old or the finished new list.
            items.clear();
            while( (exploreItems.size() > 0) || (libItems.size()>0) || (shopItems.size() > 0) || (maItems.size() > 0) ) {

                if( exploreItems.size() > 0 ) {
                    items.add(exploreItems.get(0));
                    exploreItems.remove(0);
                }

                if( shopItems.size() > 0 ) {
                    items.add(shopItems.get(0));
                    shopItems.remove(0);
                }

                if( libItems.size() > 0 ) {
                    items.add(libItems.get(0));
                    libItems.remove(0);
                }

                if( maItems.size() > 0 ) {
                    items.add(maItems.get(0));
                    maItems.remove(0);
                }
            }
        }
    }

    /**
     * A cached image counts as present only above 2000 bytes, while loadBitmap decodes any
     * non-empty file; a file of 1 to 2000 bytes is still shown when bound, yet keeps triggering
     * reloads and is never chosen by the fallback scan.
     */
    private static boolean isImageCached( String url ) {
        final String filePath = getImageCachePath( url );
        final File file = new File( filePath );

        return file.exists() && file.length() > 2000; // smaller files are treated as not cached
    }

    /**
     * A non-empty cache file is decoded directly, without a sample size, because it was already
     * scaled when downloaded. Otherwise, unless networkState is 0, the URL is downloaded, decoded
     * with the given sample size and written back as JPEG. Returns null when decoding runs out of
     * memory, the download fails, or the file is missing while the device is known offline.
     */
    public static Bitmap loadBitmap( String url, int sampleSize ) {
        Bitmap readBitmap = null;
        final String readImageFilename = getImageCachePath( url );


        final File readImageFile = new File( readImageFilename );
        if( readImageFile.exists() && readImageFile.length() != 0) { // file to read is present, and not empty
            try {
                readBitmap = BitmapFactory.decodeFile( readImageFilename );
            } catch (OutOfMemoryError e) {
            }
        } else {
            if( networkState != 0 ) {
                try {
                    InputStream in = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    final URL urlObj = new URL(url);
                    final URLConnection urlConnection = urlObj.openConnection();
                    urlConnection.connect();
                    in = new BufferedInputStream(urlConnection.getInputStream());
                    // Sample size 4 decodes a 1200x800 source as 300x200, a sixteenth of the
                    // pixels; 1 keeps full size.
                    options.inSampleSize = sampleSize;
                    readBitmap = BitmapFactory.decodeStream( in, null, options );
                    in.close();
                    if( readBitmap != null ) {
                        OutputStream imageOut = null;
                        try {
                            imageOut =  new FileOutputStream( readImageFile );
                            // The cache receives the re-encoded, downscaled JPEG at quality 90
                            // rather than the downloaded bytes; write failures are swallowed and
                            // the decoded bitmap is still returned.
                            readBitmap.compress( Bitmap.CompressFormat.JPEG, 90, imageOut );
                            imageOut.flush();
                        } catch (IOException e) {
                        } catch (SecurityException e) {
                        } catch (OutOfMemoryError e) {
                        } finally {
                            if (imageOut != null) {
                                try {
                                    imageOut.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return readBitmap;
    }

    /**
     * Any non-empty file counts, unlike the 2000-byte threshold used for images.
     */
    private static boolean isShopDataCached( String url ) {
        final String filePath = getDataCachePath( url );
        final File file = new File( filePath );

        return file.exists() && file.length() != 0;
    }

    /**
     * Returns {description, title} from the two-line cache file when it exists and is non-empty,
     * otherwise from ApiClient.fetchShopItem when networkState is not 0, writing the pair back as
     * two lines. Returns null when the device is known offline with no cache, on a read error, or
     * on an API error.
     */
    public static String[] loadShopData( final String url) {

        // check if it exists on cache
        String[] result = null;

        final String readTextFilename = getDataCachePath( url );
        final File readTextFile = new File( readTextFilename );

        if( readTextFile.exists() && readTextFile.length() != 0 ) {
            // read it from cache
            BufferedReader readTextReader = null;
            try {
                readTextReader = new BufferedReader( new FileReader( readTextFilename ));
                String line = null;
                result = new String[2];
                int idx = 0;
                while( ( line = readTextReader.readLine() ) != null ) {
                    // Only the first two lines are kept; further lines are read and dropped, and a
                    // one-line file leaves index 1 null.
                    if( idx < result.length ) result[idx++] = line;
                }
                readTextReader.close();
            } catch( Exception e ) {
                e.printStackTrace();
                result = null;
            }
        } else {
            if( networkState != 0 ) {
                //read it from network
                try {
                    final IssueListResult shopItem = ApiClient.fetchShopItem(url);
                    result = new String[]{shopItem.getDescription(), shopItem.getTitle()};
                    // write to cache
                    BufferedWriter writeTextWriter = null;
                    try {
                        // The cache file is overwritten, not appended to; write failures are
                        // swallowed, so the fetched pair is returned even if the cache stays
                        // empty.
                        writeTextWriter = new BufferedWriter( new FileWriter( readTextFile, false) );
                        writeTextWriter.append( result[0]);
                        writeTextWriter.newLine();
                        writeTextWriter.append( result[1] );
                    } catch (IOException e) {
                    } catch (SecurityException e) {
                    } catch (OutOfMemoryError e) {
                    } finally {
                        if (writeTextWriter != null) {
                            try {
                                writeTextWriter.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                } catch( ApiErrorException e ) {
                    e.printStackTrace();
                    result = null;
                }
            }
        }

        return result;
    }

    /**
     * Image and text caches share one base name per URL and differ only in the "+jpg" or "+txt"
     * suffix.
     */
    private static String getImageCachePath( final String url ) {
        return getCacheBasePath( url ) + "+jpg";
    }

    private static String getDataCachePath( final String url ) {
        return getCacheBasePath( url ) + "+txt";
    }

    private static String getCacheBasePath( final String url ) {
        return AppStorage.joinPath( FileStorage.getWidgetDir(), "w_" + url.toUpperCase().replaceAll("HTTP://[^/]*/", "").replaceAll("[^_0-9A-Za-z]", "_") );
    }

}
