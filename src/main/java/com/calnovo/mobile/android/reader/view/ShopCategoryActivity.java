/*
 * Displays one shop category in two different ways depending on screen size. Extra-large screens
 * get a dashboard: an auto-scrolling carousel, rows of category buttons in one or two columns, and
 * a featured pager. Other screens get a strip of categories (a ListView in landscape, a
 * HorizontalScrollView in portrait) above a list of publication sections. Category ids, names and
 * URLs come from intent extras; choosing another strip entry builds a new intent, installs it with
 * setIntent and rereads it. The ShopManager singleton is shared state: it holds the publication,
 * article and subcategory lists, the category params, the listing type and the price cache, and
 * onResume compares its stored params with the intent to decide between reusing and reloading.
 * Data is requested through loadPublication and arrives in onCategoryLoaded, while the failure
 * callbacks empty the dashboard and show a message.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.analytics.AnalyticsEvents;
import com.calnovo.mobile.android.reader.api.model.CategoryResult;
import com.calnovo.mobile.android.reader.shop.cart.PublicationCallback;
import com.calnovo.mobile.android.reader.shop.cart.ShopCategoryParams;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;
import com.calnovo.mobile.android.reader.shop.cart.ShopListener;
import com.calnovo.mobile.android.reader.shop.cart.ShopManager;
import com.calnovo.mobile.android.reader.shop.cart.ShopPriceInfo;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.library.SectionedListAdapter;
import com.calnovo.mobile.android.reader.view.shop.IndicatorGroup;
import com.calnovo.mobile.android.reader.view.shop.ShopItemAdapter;
import com.calnovo.mobile.android.reader.view.shop.ShopSearchView;
import com.calnovo.mobile.android.reader.view.shop.StringListAdapter;
import com.calnovo.mobile.android.reader.view.shop.ThumbnailListAdapter;
import com.calnovo.mobile.android.reader.view.shop.ThumbnailPagerAdapter;
import com.calnovo.mobile.android.reader.widget.AutoScrollViewPager;
import com.calnovo.mobile.android.reader.widget.PagerContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shop screen for a category, showing its subcategories and publication sections.
 * The category details are passed as intent extras.
 */
public class ShopCategoryActivity extends ShopSearchableActivity
		implements PublicationCallback, ShopListener, ShopCallbacks
{
	/** Logger tag. */
	private static final String TAG = ShopCategoryActivity.class.getSimpleName();
	/** Shop data manager. */
	private ShopManager shopManager;
	/** Category container. */
	ArrayList categories;
	/** List of category titles. */
	ArrayList categoryTitles;
	/** List of sections for the section list view. */
	ArrayList sections;
	/** Adapter for section list. */
	ListAdapter listAdapter;
	/** Adapter for horizontal categories. */
	StringListAdapter categoryAdapter;
	/** Index of selected item. -1 means no item selected. */
	int selectedIndex = -1;
	/**
	 * Display names, ids and shop URLs of the current category and optional subcategory, filled
	 * from intent extras by loadIntentExtras; a null subcategoryId means the category level is
	 * shown.
	 */
	String categoryName;
	String subcategoryName;
	String categoryId;
	String categoryUrl;
	private String subcategoryId;
	private String subcategoryUrl;
	/**
	 * True once the lists hold data for the current selection; loadShopData and loadFromCache
	 * reset it, and onCategoryLoaded rebuilds the sections only while it is false.
	 */
	private boolean dataLoaded = false;
	/**
	 * Read from the shop_category_is_section extra; in section mode the strip has no leading
	 * category-level entry, and data may be taken from the publication cache instead of loaded.
	 */
	private boolean isSection = false;
	/** Group layout holding the pager indicators. */
	IndicatorGroup indicatorGroup;
	/** Pager for the featured content. */
	ViewPager viewPager;
	/** Auto-scrolling carousel pager. */
	AutoScrollViewPager autoScrollPager;
	/**
	 * Created only on extra-large screens, then attached to every category row inflated in
	 * onCategoryLoaded.
	 */
	View.OnClickListener categoryClickListener;
	/**
	 * Maps featured thumbnail URLs to their shop URLs; each load adds entries and none are removed
	 * in this class.
	 */
	HashMap imageUrlMap = new HashMap();
	/** Page change listener for toggling indicators. */
	private final ViewPager.OnPageChangeListener pageChangeListener =
			new ShopCategoryPageChangeListener(this);
	/** Pager view click listener for handling clicks. */
	private final View.OnClickListener pagerClickListener =
			new ShopCategoryShopClickListener(this);
	/** Item click listener for handling clicks on the category list. */
	private AdapterView.OnItemClickListener listItemClickListener;
	/** View click listener for handling clicks on Categories items. */
	private View.OnClickListener horizontalClickListener;
	/** Item click listener for handling clicks on section list items. */
	private AdapterView.OnItemClickListener sectionItemClickListener;

	/**
	 * Extras are read before a layout is chosen so the category name can be shown at once;
	 * extra-large screens get the dashboard layout and other screens get the list layout with its
	 * three click listeners. No data is requested here, because onResume starts the load.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loadIntentExtras();
		shopManager = ShopManager.getInstance();
		if (DeviceInfo.isXLargeScreen())
		{
			setContentView(R.layout.shop_category_dash);
			// The pager container is optional in the dashboard layout; when it is present, the
			// auto-scroll pager is taken from it.
			PagerContainer pagerContainer = (PagerContainer) findViewById(R.id.pager_container);
			if (pagerContainer == null)
			{
				autoScrollPager = (AutoScrollViewPager) findViewById(R.id.shop_main_autopager);
			}
			else
			{
				autoScrollPager = (AutoScrollViewPager) pagerContainer.getViewPager();
				autoScrollPager.setClipChildren(false);
			}
			autoScrollPager.setClipChildren(false);
			categoryClickListener = new ShopCategoryClickListener(this);
		}
		else
		{
			setContentView(R.layout.shop_category);
			listItemClickListener = new ShopCategoryItemClickListener(this);
			horizontalClickListener = new ShopCategoryTagClickListener(this);
			sectionItemClickListener = new ShopCategoryItemOpenListener(this);
		}
		TextView textView = (TextView) findViewById(R.id.shop_category_name);
		if (textView != null)
		{
			textView.setText(categoryName);
		}
		updateActionBarTitle();
	}

	/**
	 * Copies the category extras into fields and reports whether they differ from the previous
	 * values. The first call returns true because categoryName is still null. After that, a
	 * changed category name or id (ignoring case) counts as a switch, and so does a changed
	 * subcategory name or id when one was set before. isSection is overwritten before the
	 * comparison and plays no part in it. No caller in this class uses the result.
	 */
	private boolean loadIntentExtras()
	{
		boolean switchedCategories = false;
		Intent intent = getIntent();
		String catDisplayName = intent.getStringExtra("shop_category_displayname");
		String subcatDisplayName = intent.getStringExtra("shop_subcategory_displayname");
		String categoryId = intent.getStringExtra("shop_category_id");
		String subcatId = intent.getStringExtra("shop_subcategory_id");
		isSection = intent.getBooleanExtra("shop_category_is_section", false);
		if (this.categoryName == null ||
			!this.categoryName.equalsIgnoreCase(catDisplayName) ||
			!categoryId.equalsIgnoreCase(this.categoryId) ||
			(this.subcategoryName != null && !this.subcategoryName.equalsIgnoreCase(subcatDisplayName)) ||
			(this.subcategoryId != null && !this.subcategoryId.equalsIgnoreCase(subcatId)))
		{
			switchedCategories = true;
		}
		this.categoryName = catDisplayName;
		this.subcategoryName = subcatDisplayName;
		this.categoryId = categoryId;
		this.categoryUrl = intent.getStringExtra("shop_category_url");
		this.subcategoryId = subcatId;
		this.subcategoryUrl = intent.getStringExtra("shop_subcategory_url");
		return switchedCategories;
	}


	/**
	 * Handle selection of the item at the specified position in the item list.
	 * If item not already selected, switch to the selected category and load its data.
	 * @param newIndex 0 means category level is selected.
	 */
	protected final void selectCategory(int newIndex)
	{
		// Valid indexes run from 0 to categories.size() inclusive, because index 0 is the category
		// level itself; e.g. 3 subcategories allow indexes 0 to 3. Reselecting the current index,
		// or being offline, does nothing.
		if (selectedIndex != newIndex &&
				newIndex >= 0 &&
				newIndex < categories.size() + 1 &&
				checkHasConnectionOrShowOfflineMessage())
		{
			// Pending price lookups for the old listing are cancelled before the switch.
			ShopManager.cancelPriceTasks();
			selectedIndex = newIndex;
			Intent intent;
			// In section mode the index addresses categories directly; otherwise 0 reopens the
			// category level and index k opens subcategory k - 1.
			if (isSection)
			{
				ShopPriceInfo category = (ShopPriceInfo) categories.get(selectedIndex);
				intent = ActivityIntents.createShopCategoryIntent(
						category.getId(),
						category.getDisplayName(),
						category.getShopUrl());
				intent.putExtra("shop_category_is_section", true);
			}
			else if (newIndex == 0)
			{
				intent = ActivityIntents.createShopCategoryIntent(categoryId, categoryName, categoryUrl);
			}
			else
			{
				ShopPriceInfo category = (ShopPriceInfo) categories.get(selectedIndex - 1);
				intent = ActivityIntents.createShopSubcategoryIntent(
						categoryId,
						category.getId(),
						categoryName,
						category.getDisplayName(),
						categoryUrl,
						category.getShopUrl());
			}
			// The new params and listing type are stored in the manager so that onResume can
			// recognise this selection and reuse the loaded lists.
			shopManager.setCategoryParams(
					ShopManager.getInstance().createCategoryParams(intent));
			shopManager.setListingType(selectedIndex);
			// The marketing asset is carried into the new intent so the analytics call in
			// onCategoryLoaded still reports it.
			intent.putExtra("marketing_asset", getIntent().getStringExtra("marketing_asset"));
			// Installing the intent and rereading it updates the id, name and URL fields that
			// loadShopData and the title depend on.
			setIntent(intent);
			loadIntentExtras();
			updateActionBarTitle();
			// A section whose publications are already cached is shown without a request; anything
			// else shows progress and requests data, which then arrives in onCategoryLoaded.
			if (isSection && !isUncached(categoryName))
			{
				loadFromCache();
			}
			else
			{
				showActivityProgressDialog();
				loadShopData();
			}
			categoryAdapter.setSelectedPosition(selectedIndex);
			// In landscape the strip list is invalidated so the adapter's new selected position is
			// redrawn.
			if (Navigator.isLandscape())
			{
				ListView listView = (ListView) findViewById(R.id.horizontal_category_list);
				listView.invalidate();
			}
			categoryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Marks the data as stale, removes listeners registered for this activity's class and for the
	 * search view, and adds this instance before requesting. The subcategory id and URL are used
	 * when a subcategory is set, otherwise the category's. No request is made if the chosen id or
	 * URL is null.
	 */
	final void loadShopData()
	{
		dataLoaded = false;
		shopManager.removeListenersOf(getClass());
		shopManager.removeListenersOf(ShopSearchView.class);
		shopManager.addListener(this);
		if (subcategoryId == null)
		{
			if (categoryId != null && categoryUrl != null)
			{
				shopManager.loadPublication(this, categoryId, categoryUrl);
			}
		}
		else
		{
			if (subcategoryId != null && subcategoryUrl != null)
			{
				shopManager.loadPublication(this, subcategoryId, subcategoryUrl);
			}
		}
	}


	/**
	 * Extra-large screens show the shop label and the category name. Other screens show the
	 * category name, followed by " | " and the subcategory name when that name is non-empty, e.g.
	 * "News | Sports".
	 */
	private void updateActionBarTitle()
	{
		if (DeviceInfo.isXLargeScreen())
		{
			getActionBar().setTitle(getString(R.string.shop) + " | " + categoryName);
		}
		else
		{
			getActionBar().setTitle(categoryName +
									((subcategoryName == null || subcategoryName.length() == 0) ?
											"" : " | " + subcategoryName));
		}
	}


	@Override
	public void onConnectionReestablished()
	{
		super.onConnectionReestablished();
		// runOnUiThread runs the refresh task at once if already on the UI thread, and queues it
		// there otherwise.
		runOnUiThread(new ShopCategoryRefreshTask(this));
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.shop_category_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		// Extra-large layouts only empty the dashboard containers; list layouts clear the item
		// adapters and drop this activity's references to the strip adapter and category lists.
		super.onDestroy();
		if (DeviceInfo.isXLargeScreen())
		{
			clearAllContainers();
		}
		else
		{
			releaseAdapters();
			categoryAdapter = null;
			categories = null;
			categoryTitles = null;
		}
	}

	/**
	 * If activity pauses cancel pending price tasks and detach the lists.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		// The listener is removed on every pause; it is added again on resume for extra-large
		// screens, and whenever loadShopData runs.
		this.shopManager.removeListener(ShopCategoryActivity.this);
		if (!DeviceInfo.isXLargeScreen())
		{
			// The lists are detached from their adapters and listeners here; onResume attaches
			// them again through refreshContent or through a new load.
			ShopManager.cancelPriceTasks();
			ListView listView = null;
			listView = (ListView) findViewById(R.id.horizontal_category_list);
			if (listView != null)
			{
				listView.setOnItemClickListener(null);
				listView.setAdapter(null);
			}
			listView = (ListView) findViewById(R.id.sub_category_list);
			if (listView != null)
			{
				listView.setOnItemClickListener(null);
				listView.setAdapter(null);
			}
		}
		if (autoScrollPager != null)
		{
			autoScrollPager.stopAutoScroll();
		}
	}


	@Override
	protected void onStop()
	{
		super.onStop();
		// List layouts also remove the list views' leftover children on stop, on top of the
		// detaching done in onPause.
		if (!DeviceInfo.isXLargeScreen())
		{
			clearCategoryListView();
			clearSectionListView();
		}
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		// Extra-large screens always reread the intent and request the category again.
		if (DeviceInfo.isXLargeScreen())
		{
			loadIntentExtras();
			updateActionBarTitle();
			shopManager.addListener((Object) this);
			shopManager.loadPublication(this, this.categoryId, this.categoryUrl);
		}
		else
		{
			ShopCategoryParams storedCategoryParams = shopManager.getCategoryParams();
			ShopCategoryParams newCategoryParams =
					shopManager.createCategoryParams(getIntent());
			// Stored and new parameters match when the ids and names are equal ignoring case.
			boolean sameCategoryParams = storedCategoryParams != null
					&& storedCategoryParams.categoryId != null
					&& newCategoryParams.categoryId != null
					&& storedCategoryParams.categoryId.equalsIgnoreCase(newCategoryParams.categoryId)
					&& storedCategoryParams.categoryDisplayName.equalsIgnoreCase(newCategoryParams.categoryDisplayName)
					&& !((storedCategoryParams.subcategoryDisplayName != null && newCategoryParams.subcategoryDisplayName == null)
						|| (storedCategoryParams.subcategoryDisplayName == null && newCategoryParams.subcategoryDisplayName != null)
						|| (storedCategoryParams.subcategoryDisplayName != null
							&& !storedCategoryParams.subcategoryDisplayName.equalsIgnoreCase(newCategoryParams.subcategoryDisplayName)))
					&& !((storedCategoryParams.categoryUrl != null && newCategoryParams.categoryUrl == null)
						|| (storedCategoryParams.categoryUrl == null && newCategoryParams.categoryUrl != null)
						|| (storedCategoryParams.categoryUrl != null
							&& !storedCategoryParams.categoryUrl.equalsIgnoreCase(newCategoryParams.categoryUrl)))
					&& !((storedCategoryParams.subcategoryId != null && newCategoryParams.subcategoryId == null)
						|| (storedCategoryParams.subcategoryId == null && newCategoryParams.subcategoryId != null)
						|| (storedCategoryParams.subcategoryId != null
							&& !storedCategoryParams.subcategoryId.equalsIgnoreCase(newCategoryParams.subcategoryId)))
					&& !((storedCategoryParams.subcategoryUrl != null && newCategoryParams.subcategoryUrl == null)
						|| (storedCategoryParams.subcategoryUrl == null && newCategoryParams.subcategoryUrl != null)
						|| (storedCategoryParams.subcategoryUrl != null
							&& !storedCategoryParams.subcategoryUrl.equalsIgnoreCase(newCategoryParams.subcategoryUrl)));
			// The stored lists are reused only when the params match and the manager still holds
			// subcategories. For each optional field, a value present on only one side counts as a
			// mismatch; e.g. a stored subcategory id against a null new one fails the match.
			if (!sameCategoryParams ||
				shopManager.getSubcategories() == null ||
				shopManager.getSubcategories().isEmpty())
			{
				if (isSection)
				{
					// A section that is already cached is shown from the cache, and the method
					// returns before the load below.
					if (!isUncached(categoryName))
					{
						shopManager.setCategoryParams(newCategoryParams);
						loadFromCache();
						return;
					}
					else
					{
						// An uncached section keeps the manager's publication and article lists,
						// resets only the sections and prices, and restores the selection from the
						// stored listing type.
						categoryTitles = shopManager.getPublications();
						categories = shopManager.getArticles();
						sections = new ArrayList();
						shopManager.setPublications(categoryTitles);
						shopManager.setArticles(categories);
						shopManager.setSubcategories(sections);
						shopManager.getPriceCache().clear();
						dataLoaded = false;
						selectedIndex = shopManager.getListingType();
					}
				}
				else
				{
					// A different category starts from new empty lists that are shared with the
					// manager, with index 0 selecting the category level.
					categoryTitles = new ArrayList();
					categories = new ArrayList();
					sections = new ArrayList();
					shopManager.setPublications(categoryTitles);
					shopManager.setArticles(categories);
					shopManager.setSubcategories(sections);
					shopManager.getPriceCache().clear();
					dataLoaded = false;
					selectedIndex = 0;
					shopManager.setListingType(selectedIndex);
				}
			}
			else
			{
				// With matching params, all stored lists and the selection are reused, and
				// dataLoaded lets refreshContent rebuild the views without a request.
				categoryTitles = shopManager.getPublications();
				categories = shopManager.getArticles();
				sections = shopManager.getSubcategories();
				dataLoaded = true;
				selectedIndex = shopManager.getListingType();
			}
			// The params are stored after the lists are chosen, so the next resume compares
			// against this selection.
			shopManager.setCategoryParams(newCategoryParams);
			if (dataLoaded)
			{
				refreshContent();
			}
			else
			{
				loadShopData();
			}
		}
	}


	/**
	 * Show the loaded category data in the views.
	 * @param categoryInfo : The loaded category.
	 */
	@Override
	public final void onCategoryLoaded(CategoryResult categoryInfo)
	{
		dismissActivityProgressDialog();
		// This local shadows the field of the same name; the check in the list branch further down
		// reads this local, not the field.
		String subcategoryName = categoryInfo.getName();
		if(subcategoryName != null && subcategoryName.trim().length() > 0)
		{
			// A loaded name fills in an empty category name or replaces a differing subcategory
			// name. Either way the title and the intent are updated, so that a later resume finds
			// matching params.
			if(this.categoryName == null || this.categoryName.trim().length() <= 0)
			{
				this.categoryName = categoryInfo.getName();
				updateActionBarTitle();
				updateIntentForSubcategory();
			}
			else if(this.subcategoryName != null && !this.subcategoryName.equalsIgnoreCase(subcategoryName))
			{
				this.subcategoryName = subcategoryName;
				updateActionBarTitle();
				updateIntentForSubcategory();
			}
		}
		if (DeviceInfo.isXLargeScreen())
		{
			hideLoadingView();

			/* ------- middle area --------- */
			ArrayList<ShopPriceInfo> categories = categoryInfo.getCategories();
			if (categories != null)
			{
				int curCount = 1;
				// Portrait splits the rows into two columns, with the left one taking the larger
				// half: e.g. 5 categories give halfNum 3, so rows 1 to 3 go left and rows 4 and 5
				// go right.
				int halfNum = (int) Math.ceil(((float)categories.size()) / 2);
				int orientation = getResources().getConfiguration().orientation;
				LayoutInflater inflater = (LayoutInflater)
						getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout leftLinearLayout = null;
				LinearLayout rightLinearLayout = null;
				LinearLayout singleLinearLayout = null;
				// Only the containers for the current orientation are emptied and filled;
				// containers missing from the layout are skipped.
				if (orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					singleLinearLayout = (LinearLayout) findViewById(R.id.shop_main_landscape_container);
					if (singleLinearLayout != null)
					{
						singleLinearLayout.removeAllViews();
					}
				}
				else
				{
					leftLinearLayout = (LinearLayout) findViewById(R.id.shop_main_cat_left);
					rightLinearLayout = (LinearLayout) findViewById(R.id.shop_main_cat_right);
					if (leftLinearLayout != null)
					{
						leftLinearLayout.removeAllViews();
					}
					if (rightLinearLayout != null)
					{
						rightLinearLayout.removeAllViews();
					}
				}

				for (ShopPriceInfo sc : categories)
				{
					View layout = inflater.inflate(R.layout.shop_category_content_row, null);
					// The tag holds the row's category, which onCategoryClick casts back when the
					// row is clicked.
					layout.setTag(sc);
					layout.setOnClickListener(this.categoryClickListener);
					TextView contentTitleView = (TextView) layout.findViewById(R.id.shop_content_title);
					contentTitleView.setText(sc.getDisplayName());
					if (orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						if (singleLinearLayout != null)
						{
							singleLinearLayout.addView(layout);
						}
					}
					else
					{
						if (curCount <= halfNum)
						{
							if (leftLinearLayout != null)
							{
								leftLinearLayout.addView(layout);
							}
						}
						else
						{
							if (rightLinearLayout != null)
							{
								rightLinearLayout.addView(layout);
							}
						}
					}
					curCount++;
				}
			}

			/* ------- top-content --------- */
			ArrayList topPubs = categoryInfo.getCarouselPublications();
			if (topPubs != null)
			{
				// The carousel starts at the adapter's start position and keeps two pages on each
				// side off-screen before auto-scrolling begins.
				ThumbnailListAdapter shopAdapter = new ThumbnailListAdapter(topPubs);
				autoScrollPager.setAdapter(shopAdapter);
				autoScrollPager.setCurrentItem(shopAdapter.getStartPosition());
				autoScrollPager.setOffscreenPageLimit(2);
				autoScrollPager.startAutoScroll();
			}

			/* ---- content area --------- */
			ArrayList<ShopEntity> ents = categoryInfo.getFeaturedPublications();
			if (ents != null)
			{
				viewPager = (ViewPager) findViewById(R.id.shop_cat_pager);
				indicatorGroup = (IndicatorGroup) findViewById(R.id.shop_cat_pager_indicator);
				ThumbnailPagerAdapter pagerAdapter =
						new ThumbnailPagerAdapter(ents, pagerClickListener, indicatorGroup, 0);
				viewPager.setAdapter(pagerAdapter);
				viewPager.setCurrentItem(0);
				viewPager.setOnPageChangeListener(pageChangeListener);
				for (ShopEntity ent : ents)
				{
					// Duplicate thumbnail URLs keep only the last shop URL.
					imageUrlMap.put(ent.getThumbnailUrl(), ent.getShopUrl());
				}
			}
		}
		else
		{
			// forceRefresh decides whether the category strip is rebuilt; the section list is
			// rebuilt at the end either way.
			boolean forceRefresh = false;
			shopManager.removeListenersOf(getClass());

			// Only a result not yet processed updates the lists; when dataLoaded is already true,
			// the held lists are simply displayed again.
			if (!dataLoaded)
			{
				ArrayList<ShopPriceInfo> categoryList = categoryInfo.getCategories();
				boolean rebuildList = false;
				// A rebuild is needed when the result has categories and the held lists are empty,
				// of another size, or differ in any display name at the same position, ignoring
				// case; e.g. held [A, B] against loaded [a, C] differs at index 1.
				if (categoryList == null ||
					categoryList.isEmpty())
				{
					rebuildList = false;
				}
				else if (categoryTitles == null ||
						 categoryTitles.isEmpty() ||
						 categories == null ||
						 categories.isEmpty())
				{
					rebuildList = true;
				}
				else
				{
					if (categoryList.size() != categories.size())
					{
						rebuildList = true;
					}
					else
					{
						for (int i = 0; i < categoryList.size(); i++)
						{
							if (!((ShopPriceInfo) categories.get(i)).getDisplayName().equalsIgnoreCase(
									categoryList.get(i).getDisplayName()))
							{
								rebuildList = true;
								break;
							}
						}
					}
				}

				if (rebuildList)
				{
					if (isSection || categoryList == null)
					{
						// Don't update categories for a section or without a category list.
						forceRefresh = true;
					}
					else
					{
						// Titles hold the category name first and then each subcategory name, so
						// strip index k matches title k and category k - 1.
						categoryTitles.clear();
						categories.clear();
						categoryTitles.add(categoryName);
						for (ShopPriceInfo category : categoryList)
						{
							categories.add(category);
							categoryTitles.add(category.getDisplayName());
						}
						forceRefresh = true;
					}
				}
				else if (subcategoryName == null ||
						(isSection && categoryAdapter == null))
				{
					forceRefresh = true;
				}
				clearSectionListView();
				ArrayList<ShopEntity> top10 = categoryInfo.getFeaturedPublications();
				ArrayList<ShopEntity> international = categoryInfo.getInternationalPublications();
				ArrayList<ShopEntity> local = categoryInfo.getLocalPublications();
				// A section is added only for a non-null, non-empty list.
				boolean hasSubcategory1 = top10 == null || top10.size() <= 0 ? false : true;
				boolean hasSubcategory2 = international == null || international.size() <= 0 ? false : true;
				boolean hasSubcategory3 = local == null || local.size() <= 0 ? false : true;

				if (sections != null)
				{
					sections.clear();
				}
				else
				{
					sections = new ArrayList();
				}
				// Sections are refilled in the order featured, local, international, each with an
				// upper-case title, and cached prices are dropped because the listed publications
				// change.
				ShopManager.getInstance().getPriceCache().clear();
				if (hasSubcategory1)
				{
					sections.add(new Pair(categoryInfo.getFeaturedTitle().toUpperCase(), top10));
				}
				if (hasSubcategory3)
				{
					sections.add(new Pair(categoryInfo.getLocalPublicationsTitle().toUpperCase(), local));
				}
				if (hasSubcategory2)
				{
					sections.add(new Pair(categoryInfo.getInternationalPublicationsTitle().toUpperCase(), international));
				}

				dataLoaded = true;
			} // else dataLoaded so content already displayed
			if (forceRefresh)
			{
				clearCategoryListView();
				setupHorizontalCategories();
			}
			// Highlighting and scrolling run whether or not the strip was rebuilt.
			highlightSelectedItem();
			scrollToSelected();

			clearSectionListView();
			setupSectionList();
		}
		// A category view is tracked with the marketing asset when the intent has no subcategory
		// id, and a subcategory view is tracked otherwise.
		String intentSubcatId = getIntent().getStringExtra("shop_subcategory_id");
		if(intentSubcatId == null)
		{
			AnalyticsEvents.trackCategoryView(
					categoryId,
					getIntent().getStringExtra("marketing_asset"));
		}
		else
		{
			AnalyticsEvents.trackSubcategoryView();
		}
	}


	/**
	 * Rebuilds both lists from the fields already held, without a request.
	 */
	private void refreshContent()
	{
		setupHorizontalCategories();
		setupSectionList();
	}


	/**
	 * Shows nothing when there are no sections. Several sections go into a sectioned adapter with
	 * one item adapter per titled pair; a single section is shown as a plain item list without its
	 * title. The items of the previous adapter are cleared first.
	 */
	@SuppressWarnings("unchecked")
	private void setupSectionList()
	{
		if (sections == null || sections.isEmpty())
		{
			return;
		}
		ListView listView = (ListView) findViewById(R.id.sub_category_list);
		releaseAdapters();
		ListAdapter adapter = null;
		if (sections.size() > 1)
		{
			adapter = new SectionedListAdapter(this);
			for (Pair pair : (ArrayList<Pair>) sections)
			{
				ShopItemAdapter depAdapter =
						new ShopItemAdapter(this, android.R.layout.simple_list_item_1, (List)pair.second);
				((SectionedListAdapter) adapter).addSection((String) pair.first, depAdapter);
			}
		}
		else
		{
			adapter = new ShopItemAdapter(this, android.R.layout.simple_list_item_1, (List)((Pair)sections.get(0)).second);
		}
		listAdapter = adapter;
		listView.setOnItemClickListener(sectionItemClickListener);
		listView.setAdapter(adapter);
	}


	/**
	 * Configure the top level horizontally scrolling list of categories.
	 * Assume all variables have been initialized correctly.
	 */
	private void setupHorizontalCategories()
	{
		LinearLayout linearLayout;
		LayoutInflater inflater;
		int				i;
		// The strip adapter is created only once, over the categoryTitles list held at that
		// moment, and is reused afterwards.
		if (categories != null)
		{
			if (categoryAdapter == null)
			{
				categoryAdapter = new StringListAdapter(this, R.layout.shop_horizontal_row, categoryTitles);
			}
			// Landscape feeds the strip adapter into a list, while portrait inflates one tagged
			// row per entry into the scroll view. An empty category list hides the strip and
			// returns before the selected position is set.
			if (Navigator.isLandscape())
			{
				ListView listView = (ListView) findViewById(R.id.horizontal_category_list);
				listView.removeAllViewsInLayout();
				if (categories.isEmpty())
				{
					listView.setVisibility(View.GONE);
					return;
				}
				listView.setAdapter(categoryAdapter);
				listView.setOnItemClickListener(listItemClickListener);
				listView.post(new ShopCategoryReloadTask(this));
			}
			else
			{
				HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.category_horizontal_scroll);
				scrollView.removeAllViews();
				if (categories.isEmpty())
				{
					scrollView.setVisibility(View.GONE);
					return;
				}
				linearLayout = new LinearLayout(this);
				linearLayout.setLayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				scrollView.addView(linearLayout);

				// Row tags are strip indexes; outside section mode, tag 0 is the category itself,
				// so subcategory rows start at 1, matching selectedIndex.
				i = 0;
				if (!isSection)
				{
					inflater = LayoutInflater.from(this);
					View categoryItem = inflater.inflate(R.layout.shop_horizontal_row, null);
					TextView text = (TextView) categoryItem.findViewById(R.id.category_horizontal_tag);
					text.setText(categoryName);
					categoryItem.setTag(new Integer(i));
					categoryItem.setOnClickListener(horizontalClickListener);
					linearLayout.addView(categoryItem);
					i++;
				}
				for (ShopPriceInfo category : (ArrayList<ShopPriceInfo>)categories)
				{
					String catName = category.getDisplayName();
					inflater = LayoutInflater.from(this);
					View categoryItem = inflater.inflate(R.layout.shop_horizontal_row, null);
					TextView text = (TextView) categoryItem.findViewById(R.id.category_horizontal_tag);
					text.setText(catName);
					categoryItem.setTag(new Integer(i));
					categoryItem.setOnClickListener(horizontalClickListener);
					linearLayout.addView(categoryItem);
					i++;
				}
				
				highlightSelectedItem();
				linearLayout.post(new ShopCategoryUpdateTask(this));
			}
			categoryAdapter.setSelectedPosition(selectedIndex);
		}
	}


	/**
	 * Ids that are absent from the current layout are ignored.
	 */
	private void clearContainer(int layoutId)
	{
		LinearLayout linearLayout = (LinearLayout) findViewById(layoutId);
		if (linearLayout != null)
		{
			linearLayout.removeAllViews();
		}
	}

	/**
	 * Hide the loading indicator.
	 */
	private void hideLoadingView()
	{
		View view = findViewById(R.id.progress);
		if (view != null)
		{
			view.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * Remove all the dynamic content containers.
	 */
	private void clearAllContainers()
	{
		hideLoadingView();
		clearContainer(R.id.shop_main_landscape_container);
		clearContainer(R.id.shop_main_cat_left);
        clearContainer(R.id.shop_main_cat_right);
	}


	/**
	 * Each failure callback first hides the loading view and empties the dashboard containers,
	 * then shows its own message or dialog.
	 */
	@Override
	public final void onConnectionLost()
	{
		clearAllContainers();
		showOfflineMessage();
	}


	@Override
	public final void onError()
	{
		clearAllContainers();
		new DialogFactory(this).buildGenericErrorDialog().show(this);
	}


	@Override
	public final void onConfigLoadError(int errorCode)
	{
		clearAllContainers();
		showError(errorCode);
	}


	@Override
	public final void onVersionNotSupported()
	{
		clearAllContainers();
		showVersionNotSupportDialog();
	}


	@Override
	public final void onSystemNotAvailable()
	{
		clearAllContainers();
		new DialogFactory(this).buildResourceMessageDialog(R.string.unavailable_region).show(this);
	}


	/**
	 * Handle the user clicking on a category button.
	 * @param view : The clicked view; its tag holds the category.
	 */
	protected final void onCategoryClick(View view)
	{
		if (checkHasConnectionOrShowOfflineMessage())
		{
			ShopPriceInfo cat = (ShopPriceInfo) view.getTag();
			// Opens the subcategory list as a new activity instead of switching this one, passing
			// the parent category's id and name and the marketing asset.
			Intent intent = ActivityIntents.createShopSubcategoryListIntent(
					categoryId,
					cat.getId(),
					categoryName,
					cat.getDisplayName(),
					cat.getShopUrl());
			intent.putExtra(
					"marketing_asset",
					this.getIntent().getStringExtra("marketing_asset"));
			intent.putExtra("shop_category_id", this.categoryId);
			startActivity(intent);
		}
	}


	public final void onPositionChanged(int index)
	{
	}


	/**
	 * Detaches the adapter and listener and removes leftover children, but only if the list exists
	 * in the current layout.
	 */
	private void clearCategoryListView()
	{
		ListView listView = (ListView) findViewById(R.id.horizontal_category_list);
		if (listView != null)
		{
			listView.setAdapter(null);
			listView.removeAllViewsInLayout();
			listView.setOnItemClickListener(null);
		}
	}


	private void clearSectionListView()
	{
		ListView listView = (ListView) findViewById(R.id.sub_category_list);
		if (listView != null)
		{
			listView.setOnItemClickListener(null);
			listView.setAdapter(null);
			listView.removeAllViewsInLayout();
		}
	}


	/**
	 * Clears the items of the current item adapter, or of each item adapter inside a sectioned
	 * adapter; the adapter reference itself is kept.
	 */
	@SuppressWarnings("unchecked")
	private void releaseAdapters()
	{
		if (listAdapter != null)
		{
			if (listAdapter instanceof SectionedListAdapter)
			{
				for (Adapter adapter : (ArrayList<Adapter>) ((SectionedListAdapter) listAdapter).getSections())
				{
					if (adapter instanceof ShopItemAdapter)
					{
						((ShopItemAdapter) adapter).clearItems();
					}
				}
			}
			if (listAdapter instanceof ShopItemAdapter)
			{
				((ShopItemAdapter) listAdapter).clearItems();
			}
		}
	}


	/**
	 * True only for a non-null name with no publication key in the manager; a null name counts as
	 * cached.
	 */
	private boolean isUncached(String catName)
	{
		if (catName != null && shopManager.findPublicationKey(catName) == null)
		{
			return true;
		}
		return false;
	}


	/**
	 * When the manager has a publication key for the category name, shows that cached publication
	 * list as the only section and returns true; otherwise returns false and leaves the lists
	 * unchanged. In both cases the selection becomes the name's position in categoryTitles, or -1
	 * when the name is absent.
	 */
	private boolean loadFromCache()
	{
		dataLoaded = false;
		HashMap map = shopManager.getPublicationsById();
		String cacheKey = shopManager.findPublicationKey(categoryName);
		if (cacheKey != null)
		{
			categoryTitles = shopManager.getPublications();
			categories = shopManager.getArticles();
			sections = new ArrayList();
			sections.add(new Pair(categoryName, map.get(cacheKey)));
			shopManager.setSubcategories(sections);
			shopManager.getPriceCache().clear();
			dataLoaded = true;
		}
		selectedIndex = indexOfCategory(categoryName);
		shopManager.setListingType(selectedIndex);
		if (dataLoaded)
		{
			refreshContent();
		}
		return dataLoaded;
	}


	/**
	 * Case-insensitive linear search over the titles that returns the first match; e.g. titles
	 * [News, Sport] and "sport" give 1, and a name with no match gives -1.
	 */
	@SuppressWarnings("unchecked")
	private int indexOfCategory(String catName)
	{
		int index = 0;
		for (String name : (ArrayList<String>)categoryTitles)
		{
			if (name.equalsIgnoreCase(catName))
			{
				return index;
			}
			index++;
		}
		return -1;
	}


	@Override
	protected final void pauseContent()
	{
		// The carousel stops before the base class pauses the rest of the content.
		if (autoScrollPager != null)
		{
			autoScrollPager.stopAutoScroll();
		}
		super.pauseContent();
	}


	/**
	 * Portrait only: the row whose position equals selectedIndex gets the menu_over background and
	 * every other row is cleared, so -1 marks no row. In landscape the highlight comes from the
	 * adapter's selected position instead.
	 */
	private void highlightSelectedItem()
	{
		View view;
		if (!Navigator.isLandscape())
		{
			HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.category_horizontal_scroll);
			if (scrollView != null && scrollView.getChildAt(0) != null && scrollView.getChildAt(0) instanceof LinearLayout)
			{
				LinearLayout container = (LinearLayout) scrollView.getChildAt(0);
				for (int i=0; i < container.getChildCount(); i++)
				{
					View cell = container.getChildAt(i);
					view = cell.findViewById(R.id.category_horizontal_tag);
					if (i == selectedIndex)
					{
						view.setBackgroundResource(R.drawable.menu_over);
					}
					else
					{
						view.setBackgroundDrawable(null);
					}
				}
			}
		}
	}


	final void scrollToSelected()
	{
		// In landscape, the list scrolls only when the selection lies outside the visible range:
		// straight to it when it is above, or half the visible span past it when it is below; e.g.
		// first 2, last 8 and selection 10 scroll to 13.
		if (Navigator.isLandscape())
		{
			ListView listView = (ListView) findViewById(R.id.horizontal_category_list);
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            int mid = (last - first);
            if (first > selectedIndex || last <= selectedIndex)
            {
            	listView.smoothScrollToPosition(first > selectedIndex ? selectedIndex : selectedIndex + (mid/2));
            }
		}
		else
		{
			HorizontalScrollView hsView = (HorizontalScrollView) findViewById(R.id.category_horizontal_scroll);
			if (hsView != null && hsView.getChildAt(0) != null && hsView.getChildAt(0) instanceof LinearLayout)
			{
				LinearLayout container = (LinearLayout) hsView.getChildAt(0);
				View cell;
				int cellWidth;
				int screenWidth;
				int startGap;
				int endGap;
				// totalWidth adds up the measured widths of the rows before the selected one,
				// which gives that row's left edge inside the container.
				int totalWidth = 0;
				for (int i=0; i < container.getChildCount(); i++)
				{
					cell = container.getChildAt(i);
					cellWidth = cell.getMeasuredWidth();
					if (selectedIndex == i)
					{
						screenWidth = hsView.getRight() - hsView.getLeft();
						startGap = hsView.getScrollX();
						endGap = startGap + screenWidth;
						// If cell already visible then don't do anything.
						if (startGap <= totalWidth && endGap >= totalWidth + cellWidth)
						{
							return;
						}
						// screenWidth - cellWidth is to get the gaps on either side.
						int adjust = ((screenWidth - cellWidth) / 2 > 0 ?
								(screenWidth - cellWidth) / 2 : 0);
						// Centres the cell: e.g. a 480 screen, a 100 cell and a left edge at 600
						// give adjust 190 and start 410; a negative start becomes 0.
						int startpos = ((totalWidth - adjust > 0) ?
								totalWidth - adjust : 0);
						// If the selected cell spills off right edge, position last column at right edge.
						if (startpos + cellWidth > container.getMeasuredWidth())
						{
							startpos = container.getMeasuredWidth() - cellWidth > 0 ?
									container.getMeasuredWidth() - cellWidth : 0;
						}
						hsView.smoothScrollTo(startpos, 0);
						break;
					}
					else
					{
						totalWidth += cell.getMeasuredWidth();
					}
				}
			}
		}
	}


	@Override
	protected final void resumeContent()
	{
		super.resumeContent();
		// The carousel restarts after the base class has resumed the content.
		if (autoScrollPager != null)
		{
			autoScrollPager.startAutoScroll();
		}
	}


	/**
	 * Outside section mode, rebuilds the intent from the current fields, as a category intent when
	 * no subcategory id is set. It stores the intent's params in the manager and keeps the
	 * marketing asset, so the names applied from a loaded result match on the next resume.
	 */
	private void updateIntentForSubcategory()
	{
		if (!isSection)
		{
			Intent intent = null;
			if(this.subcategoryId == null)
			{
				intent = ActivityIntents.createShopCategoryIntent(
						this.categoryId,
						this.categoryName,
						this.categoryUrl);
			}
			else
			{
				intent = ActivityIntents.createShopSubcategoryIntent(
						this.categoryId,
						this.subcategoryId,
						this.categoryName,
						this.subcategoryName,
						this.categoryUrl,
						this.subcategoryUrl);
			}
			if(intent != null)
			{
				shopManager.setCategoryParams(
						ShopManager.getInstance().createCategoryParams(intent));
				intent.putExtra(
						"marketing_asset",
						this.getIntent().getStringExtra("marketing_asset"));
				setIntent(intent);
			}
		}
	}
}
