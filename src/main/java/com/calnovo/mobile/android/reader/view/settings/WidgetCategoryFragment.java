/*
 * Lets the user pick which store categories the widget shows. Each time the fragment resumes, it
 * asks ShopManager to refresh, and the category list arrives in onListingLoaded, which refills the
 * shared list and reapplies the saved selection. On pause it reports the selection in a tracking
 * event, caches it under "WidgetCategories" and broadcasts a widget update. The adapter is built
 * in onActivityCreated, so onResume and onPause rely on that having run first.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.shop.cart.ListingListener;
import com.calnovo.mobile.android.reader.shop.cart.ShopListener;
import com.calnovo.mobile.android.reader.shop.cart.ShopManager;
import com.calnovo.mobile.android.reader.api.model.StorefrontResult;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.analytics.EventAction;
import com.calnovo.mobile.android.reader.analytics.Section;
import com.calnovo.mobile.android.reader.analytics.TrackingEvent;

import java.util.ArrayList;

/**
 * Fragment for the Widget Category list.
 */
public class WidgetCategoryFragment extends Fragment
    implements ShopListener, ListingListener
{

    private ListView listView;
    /**
     * Backing list for the adapter. It is refilled in place by onListingLoaded.
     */
    private ArrayList categories = new ArrayList();
    /**
     * Package-private so that WidgetCategoryItemClickListener can toggle rows.
     */
    SelectableCategoryAdapter adapter;

    /**
     * Static and shared by every instance; the one-argument constructor sets it to true whatever
     * value is passed.
     */
    private static boolean hideExtras;

    private Activity activity;

    private AdapterView.OnItemClickListener itemClickListener =
        new WidgetCategoryItemClickListener(this);

    public WidgetCategoryFragment()
    {
    }

    public WidgetCategoryFragment(final boolean hideExtrasParam)
    {
        WidgetCategoryFragment.hideExtras = true;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        listView = (ListView) activity.findViewById(R.id.activity_widget_categories_listview);
        // The adapter is given the same list object that onListingLoaded clears and refills, not a
        // copy made here.
        adapter = new SelectableCategoryAdapter(
            activity, R.layout.simple_multiple_choice, categories);

        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(
            R.layout.fragment_widget_categories,
            container,
            false);

        if(WidgetCategoryFragment.hideExtras)
        {
            rootView.findViewById(R.id.settings_account_layout)
                .setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Commas in the serialized selection become semicolons for the tracking parameter, so
        // "a,b" becomes "a;b"; the cache below gets the unchanged comma form.
        String categoryTypes = adapter.serializeSelection();

        categoryTypes = categoryTypes.replace(",", ";");

        TrackingEvent event = new TrackingEvent("/settings/widget",
            "Widget Categories", Section.SETTINGS, EventAction.VIEW);

        event.putParam("WT.z_widget_CA", categoryTypes);
        event.send();

        // Clearing the listener stops taps while paused; onResume attaches it again.
        listView.setOnItemClickListener(null);
        // onListingLoaded reads the same key to restore the selection on the next load.
        App.cacheSharedPreference("WidgetCategories", adapter.serializeSelection());

        // Removing this fragment stops listing callbacks after pause; onResume registers it again
        // before refreshing.
        ShopManager.getInstance().removeListener(this);

        SessionManager.broadcastWidgetUpdate();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        listView.setOnItemClickListener(itemClickListener);

        ShopManager.getInstance().addListener(this);
        // The progress bar is shown until onListingLoaded hides it. None of the other callbacks
        // hide it.
        ShopManager.getInstance().refresh();

        activity.findViewById(R.id.category_selection_progress_bar).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onError()
    {
    }

    @Override
    public final void onVersionNotSupported()
    {
    }

    @Override
    public final void onSystemNotAvailable()
    {
    }

    @Override
    public final void onListingLoaded(final StorefrontResult storefront)
    {
        // The old categories are dropped first, so each load replaces the list rather than adding
        // to it.
        categories.clear();
        categories.addAll(storefront.getChildCategories());
        // The selection is restored after the new categories are in place; an empty stored value
        // is passed when nothing was cached.
        adapter.restoreSelection(App.loadSharedPreference("WidgetCategories", ""));

        activity.findViewById(R.id.category_selection_progress_bar).setVisibility(View.GONE);
    }

    @Override
    public final void onConfigLoadError(final int code)
    {
    }
}
