/*
 * Lazily created singleton that starts shop loads on background threads and holds the state the
 * shop screens share. loadShops and loadPublication need a newsstand id first. When neither the
 * session nor a current config gives one, they register a config listener and start an async
 * config load; that listener removes itself and starts the fetch once the load ends. Fetchers
 * report through handler, whose ShopHandler passes each message to the registered listeners of the
 * matching type. The manager also owns the price cache that the handler fills and a lookup of
 * publications by id.
 */
package com.calnovo.mobile.android.reader.shop.cart;

import android.content.Intent;
import android.os.Handler;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.service.DownloadClient;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Main access point for all things regarding the Shop.
 * Including:
 * - load shopping details
 * - notify registered listeners of the results
 */
public class ShopManager extends DownloadClient {

	private static ShopManager instance;
	
	final String tag3 = ShopManager.class.getSimpleName();
	
	public static int requestCount = 0;
	public static int errorCount = 0;

	/**
	 * Size of a shop list thumbnail, recorded by the list adapters from the first measured row and
	 * used to crop thumbnails; 0 until then.
	 */
	public static int thumbnailHeight = 0;
	public static int thumbnailWidth = 0;
	
	
	private ArrayList publications;
	private HashMap publicationsById = new HashMap();
	private ArrayList articles;
	private ArrayList subcategories;
	private int listingType;
	private ShopCategoryParams categoryParams;

	private final HashMap priceCache = new HashMap();
		
	/**
	 * Handler's no-argument constructor binds to the Looper of the thread that creates it, so the
	 * first getInstance call decides which thread runs ShopHandler callbacks.
	 */
	Handler handler = new ShopHandler(this);
			
	/**
	 * Private constructor prevents instantiation - get the actual
	 * instance via {@link #getInstance()}
	 */
	private ShopManager() {
		
		// Starts the storefront and category prefetch once for each manager created, which means
		// once for the singleton.
		Thread t = new Thread(new PrefetchTask(this));
		t.start();
	}
	
	/**
	 * The Singleton pattern - access the ShopManager
	 * @return Singleton instance
	 */
	public final static ShopManager getInstance() {
		
		if ( instance == null ) {
			instance = new ShopManager();
		}		
		
		return instance;
	}
	
	public final void refresh() {
		
		// A null context skips the connectivity check and the offline message in loadShops.
		loadShops((BaseActivity) null);
	}
		
	/********************* High Level Load **********************/
	public final void loadShops(BaseActivity context) {
		
		String newsstandId = SessionManager.getActiveNewsstandId();
		if ( newsstandId == null ) {
			
			// A config load is needed when there is no config or needsConfigLoad(true) says so;
			// otherwise the config's own newsstand id is used.
			if ( SessionManager.getInstance().getConfig() == null 
				|| SessionManager.getInstance().needsConfigLoad(true) ) {
				
				if ( context != null ) {
					// When offline, the activity shows its message and the load is dropped; no
					// listener callback follows.
					if ( context.checkHasConnectionOrShowOfflineMessage() == false ) {				
						return;
					}
				}
				
				// load the config first, the listener retries afterwards
				SessionManager.getInstance().addConfigListener(new ConfigLoadListener(this));
				SessionManager.getInstance().loadConfigAsync();
				return;
			}
			
			newsstandId = SessionManager.getInstance().getConfig().newsstandId;
		}
		
		Thread pub = new Thread(new ListingFetcher(this, newsstandId));
		pub.start();					
	}
	
	/**
	 * Follows the same path as loadShops, but its config listener carries the publication and
	 * issue ids so it can retry the same request.
	 */
	public final void loadPublication(final BaseActivity context, final String publicationId, final String issueId) {
		String newsstandId = SessionManager.getActiveNewsstandId();
		if ( newsstandId == null ) {
			if ( SessionManager.getInstance().getConfig() == null 
				|| SessionManager.getInstance().needsConfigLoad(true) ) {
				if ( context != null ) {
					if ( context.checkHasConnectionOrShowOfflineMessage() == false ) {				
						return;
					}
				}
				SessionManager.getInstance().addConfigListener(new ConfigLoadWithArgsListener(this, publicationId, issueId));
				SessionManager.getInstance().loadConfigAsync();
				return;
			}
			
			newsstandId = SessionManager.getInstance().getConfig().newsstandId;
		}
		Thread cat = new Thread(new PublicationFetcher(this, newsstandId, publicationId, issueId));
		cat.start();			
	}
	
	/**
	 * StatusFetcher only requests types 0 and 1 with a non-empty id; any other input ends in a
	 * generic error message 10.
	 */
	public final void loadListing(int listingType, String listingId) {
				
		Thread t = new Thread(new StatusFetcher(this, listingType, listingId));
		t.start();
	}
	
	public final void setPublications(ArrayList list) {
		
		publications = list;
	}
	
	public final ArrayList getPublications() {
		
		return publications;
	}

	public final void setCategoryParams(ShopCategoryParams scp) {
		
		categoryParams = scp;
	}
	
	public final ShopCategoryParams getCategoryParams() {
		
		return categoryParams;
	}
	
	public final ShopCategoryParams createCategoryParams(Intent i) {
		
		return new ShopCategoryParams(this, i);
	}
	
	public final void setArticles(ArrayList list) {
		
		articles = list;
	}	
	
	public final ArrayList getArticles() {
		
		return articles;
	}

	public final void setListingType(int type) {
		
		listingType = type;
	}	
	
	public final int getListingType() {
		
		return listingType;
	}
	
	public final void requestPrice(ShopEntity item) {
		// The price arrives later on this handler as message 6.
		PriceDataLoader.fetchPrice(item, handler);
	}

	public final void setSubcategories(ArrayList subcategories) {
		
		this.subcategories = subcategories;
	}

	public final ArrayList getSubcategories() {
		
		return subcategories;
	}

	public final HashMap getPriceCache() {
		
		return priceCache;
	}
	
	public final HashMap getPublicationsById() {
		
		return publicationsById;
	}
	
	public final void clearPublicationsById() {
		
		publicationsById.clear();
	}	
	
	/**
	 * Does a case-insensitive exact match against the keys of publicationsById and returns the key
	 * as it is stored; for example "vogue" finds the key "VOGUE" and returns "VOGUE". It returns
	 * null for a null or empty title, an empty map or no match. Keys are cast to String, so the
	 * map must hold only String keys. If two keys differ only in case, HashMap order decides which
	 * one is returned.
	 */
	public final String findPublicationKey(String titleStr) {
		
		Set keys = publicationsById.keySet();

		if ( titleStr == null || titleStr.length() == 0 || keys == null || keys.size() == 0 ) {
			
			return null;
		}
		
	    titleStr = titleStr.toLowerCase();
	    
		for ( Object o : keys ) {
			
			String comparator = (String) o;
			
			if ( titleStr.equalsIgnoreCase(comparator) ) {
				
				return comparator;
			}
		}
		
		return null;
	}
	
	public static void cancelPriceTasks() {
		
		// On tablets, pending price tasks are left to run.
		if ( DeviceInfo.isTablet() ) {
			return;
		}
		
		PriceDataLoader.cancelPending();
	}
	
	public static String getDefaultShopId() {
		
		return ApiClient.getDefaultShopId();
	}
	
}
