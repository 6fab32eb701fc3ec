/*
 * Builds the storefront from one storefront result. onCreate registers with the shared
 * ShopManager, shows a progress dialog and posts the first load onto the list view.
 * onListingLoaded stores the three tab lists, the promotional categories and the tab titles, and
 * refreshViews then rebuilds the pager, the category buttons and the selected tab's list. The
 * selected tab is kept in selectedTab across reloads, and selectTab replays a click on that tab's
 * button. Each of the four error callbacks closes the progress dialog before it reports.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.model.StorefrontResult;
import com.calnovo.mobile.android.reader.shop.cart.ListingListener;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;
import com.calnovo.mobile.android.reader.shop.cart.ShopListener;
import com.calnovo.mobile.android.reader.shop.cart.ShopManager;
import com.calnovo.mobile.android.reader.shop.cart.ShopPriceInfo;
import com.calnovo.mobile.android.reader.view.shop.PageCountListener;
import com.calnovo.mobile.android.reader.view.shop.ThumbnailPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shop's storefront: the featured covers in a pager, the store's promotional categories, and
 * three tabs with the storefront's publication lists, each searchable.
 */
public class ShopMainActivity extends ShopSearchableActivity implements ListingListener, ShopListener, PageCountListener {
    private static final String LOG_TAG = "ShopMainActivity";

    ViewPager viewPager;
    PageIndicator pageIndicator;
    final ShopManager loader = ShopManager.getInstance();

    /** Cover (thumbnail) URL of each featured publication to its shop URL. */
    final HashMap urlMap = new HashMap();
    /**
     * Titles of the three tabs in tab order (0, 1, 2). The list is empty until the first listing
     * arrives, which is why showTabList checks its size before reading it.
     */
    final ArrayList tabTitles = new ArrayList();

    /**
     * The three tabs' publication lists; onListingLoaded replaces them and never leaves one null.
     */
    ArrayList allIssues = new ArrayList();
    ArrayList secondIssues = new ArrayList();
    ArrayList thirdIssues = new ArrayList();

    CompoundButton allTab;
    CompoundButton secondTab;
    CompoundButton thirdTab;

    private ListView listView;
    private LinearLayout categoriesLayout;
    private ArrayList promotionalCategories = new ArrayList();
    /**
     * Index of the tab last shown (0, 1 or 2), kept so that refreshViews can reselect it after a
     * reload.
     */
    private int selectedTab = 0;

    static void log(String message) {
        Log.d(LOG_TAG, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInShopSection();
        setContentView(R.layout.shop_main);

        viewPager = (ViewPager) findViewById(R.id.shop_pager);
        viewPager.setOnPageChangeListener(new ShopMainPageChangeListener(this));
        pageIndicator = new PageIndicator((LinearLayout) findViewById(R.id.page_indicator), this);
        categoriesLayout = (LinearLayout) findViewById(R.id.shop_categories);

        allTab = (CompoundButton) findViewById(R.id.all_tab);
        secondTab = (CompoundButton) findViewById(R.id.second_tab);
        thirdTab = (CompoundButton) findViewById(R.id.third_tab);
        allTab.setOnClickListener(new ShopMainAllTabClickListener(this));
        secondTab.setOnClickListener(new ShopMainSecondTabClickListener(this));
        thirdTab.setOnClickListener(new ShopMainThirdTabClickListener(this));
        findViewById(R.id.shop_search_button).setOnClickListener(new ShopMainSearchClickListener(this));

        listView = (ListView) findViewById(R.id.shop_list);
        listView.setOnItemClickListener(new ShopMainItemSelectListener(this));

        // Registered before the load starts; onDestroy undoes this registration.
        loader.addListener(this);
        showActivityProgressDialog();
        // Posting to the list view runs the first load later on the UI thread, after onCreate has
        // returned.
        listView.post(new ShopMainLoadTask(this));
    }

    @Override
    protected void onDestroy() {
        loader.removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        // Drops the mode group from the shared options menu, so its items don't appear on this
        // screen.
        menu.removeGroup(R.id.mode_group);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean isTopLevelActivity() {
        return true;
    }

    @Override
    public void refresh() {
        showActivityProgressDialog();
        // The dialog is shown first; onListingLoaded or one of the error callbacks dismisses it.
        loader.loadShops(this);
    }

    @Override
    public void onListingLoaded(StorefrontResult result) {
        dismissActivityProgressDialog();
        // A null list in the result becomes an empty list, so the loops and adapters below never
        // see null.
        allIssues = listOrEmpty(result.getIndexOnePublications());
        secondIssues = listOrEmpty(result.getIndexTwoPublications());
        thirdIssues = listOrEmpty(result.getIndexThreePublications());
        promotionalCategories = listOrEmpty(result.getPromotionalCategories());

        // Titles are rebuilt in tab order, so index 1 is always the second tab's title.
        tabTitles.clear();
        tabTitles.add(result.getIndexOneTitle());
        tabTitles.add(result.getIndexTwoTitle());
        tabTitles.add(result.getIndexThreeTitle());
        allTab.setText(result.getIndexOneTitle());
        secondTab.setText(result.getIndexTwoTitle());
        thirdTab.setText(result.getIndexThreeTitle());

        // The map is rebuilt from the first tab's list only, and each element is cast to
        // ShopEntity. Two entries with the same cover URL leave the later entry's shop URL.
        urlMap.clear();
        for (Object o : allIssues) {
            ShopEntity entity = (ShopEntity) o;
            urlMap.put(entity.getThumbnailUrl(), entity.getShopUrl());
        }
        refreshViews();
    }

    private static ArrayList listOrEmpty(ArrayList list) {
        return list != null ? list : new ArrayList();
    }

    /** Redraws the featured pager, the category buttons and the selected tab's list. */
    void refreshViews() {
        // A new adapter is made on each refresh; the featured pager shows the first tab's
        // publications.
        viewPager.setAdapter(new ThumbnailPagerAdapter(allIssues, new ShopMainItemClickListener(this), this, 0));

        // The old buttons are removed first, otherwise each reload would append another set.
        categoriesLayout.removeAllViews();
        for (Object o : promotionalCategories) {
            ShopPriceInfo category = (ShopPriceInfo) o;
            Button button = new Button(this);
            button.setText(category.getDisplayName());
            // The tag carries the category, so the one shared click listener can tell which button
            // was pressed.
            button.setTag(category);
            button.setOnClickListener(new ShopMainTagClickListener(this));
            categoriesLayout.addView(button);
        }
        // Reselects the stored tab by replaying its click, now with the new data.
        selectTab(selectedTab);
    }

    /** Selects the tab at index (0 all, 1 second, 2 third) as a click on it would. */
    void selectTab(int index) {
        // Any index other than 1 or 2 falls through to the first tab, so selectTab(7) shows the
        // all tab.
        selectedTab = index;
        if (index == 1) {
            secondTab.performClick();
        } else if (index == 2) {
            thirdTab.performClick();
        } else {
            allTab.performClick();
        }
    }

    /** Lists the items of the tab whose button has the id tabId, under the tab's title. */
    void showTabList(ArrayList items, int tabId) {
        // Maps the button id back to its index: the third tab's id gives 2, and any other unknown
        // id gives 0.
        int index = tabId == R.id.second_tab ? 1 : tabId == R.id.third_tab ? 2 : 0;
        selectedTab = index;
        // Before the first listing, tabTitles is empty, so the header title is null.
        String title = index < tabTitles.size() ? (String) tabTitles.get(index) : null;
        listView.setAdapter(new ShopMainListAdapter(this, title, items));
    }

    /** The introduction overlay hides the action bar; it comes back once the introduction ends. */
    void onIntroductionDone() {
        if (getActionBar() != null) {
            getActionBar().show();
        }
    }

    @Override
    public void onPageCountChanged(int pages) {
        pageIndicator.setPageCount(pages);
        // Marks the pager's current page again after the count has changed.
        pageIndicator.setSelectedPage(viewPager.getCurrentItem());
    }

    @Override
    public void onError() {
        dismissActivityProgressDialog();
        showError(R.string.shop_load_error);
    }

    @Override
    public void onConfigLoadError(int errorCode) {
        dismissActivityProgressDialog();
        // The error code goes to showError unchanged.
        showError(errorCode);
    }

    @Override
    public void onVersionNotSupported() {
        dismissActivityProgressDialog();
        showVersionNotSupportDialog();
    }

    @Override
    public void onSystemNotAvailable() {
        dismissActivityProgressDialog();
        showError(R.string.service_unavailable);
    }
}
