/*
 * Runs the dashboard screen. onCreate loads the layout, chooses the alert layout by sign-in state,
 * refreshes the shop, starts the issue fetch and, for a signed-in user, posts a delayed runnable
 * on the entitlements strip. Results arrive through the listener callbacks. onPagesLoaded and
 * onPageChanged bind excerpt pages into the scrolling container, onItem fills the entitlements
 * strip or falls back to the subscribers alert, and onListingLoaded and onCategoryLoaded fill
 * trending, featured, offers and staff picks. The shop listener and issue polling are tied to
 * resume and pause, while the issue-controller listener lives from onCreate to onDestroy. The
 * static initialLoad and lastExcerptIndex outlive any single instance, so a revisit restores the
 * stored cursor instead of starting at page zero.
 */
package com.calnovo.mobile.android.reader.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.model.CategoryResult;
import com.calnovo.mobile.android.reader.api.model.StorefrontResult;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueDetails;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.loader.PageListener;
import com.calnovo.mobile.android.reader.library.DownloadObserver;
import com.calnovo.mobile.android.reader.library.IssueLibrary;
import com.calnovo.mobile.android.reader.library.IssueVisibility;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.shop.cart.ListingListener;
import com.calnovo.mobile.android.reader.shop.cart.PublicationCallback;
import com.calnovo.mobile.android.reader.shop.cart.ShopManager;
import com.calnovo.mobile.android.reader.shop.cart.ShopPriceInfo;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.util.ScreenUtils;
import com.calnovo.mobile.android.reader.view.dashboard.AlertView;
import com.calnovo.mobile.android.reader.view.dashboard.EntitlementsView;
import com.calnovo.mobile.android.reader.view.dashboard.FeaturedMagazineView;
import com.calnovo.mobile.android.reader.view.dashboard.InHouseOffersView;
import com.calnovo.mobile.android.reader.view.dashboard.NewInExploreView;
import com.calnovo.mobile.android.reader.view.dashboard.StaffPicksView;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This is the Dashboard Activity that shows the Featured Magazine and Essentials
 *
 */
public class DashboardActivity extends BaseActivity
        implements PageListener, DownloadObserver, PublicationCallback, ListingListener {

    static final String tag = DashboardActivity.class.getSimpleName();

    /**
     * Shared IssueController instance. Its listener is added in onCreate and removed in onDestroy,
     * and its polling runs only between onResume and onPause.
     */
    private IssueController excerptManager;

    /**
     * Holds the ShopManager instance. This activity is registered as its listener only while
     * resumed.
     */
    private ShopManager libraryManager;

    /**
     * Used to check if the user has revisited and this is not the initial load.
     */
    static boolean initialLoad = true;

    /**
     * Index returned by the last bindItem call, or -1 before any bind. onPageChanged compares it
     * with the cursor so repeated events for the same page do not rebind. Being static, it carries
     * over to a new instance of the activity.
     */
    static int lastExcerptIndex = -1;

    /**
     * Created once per instance and immediately marked as not shown.
     */
    private IntroductionOverlay browseAdapter;

    /*
     * (non-Javadoc)
     * @see
     * com.calnovo.mobile.android.reader.view.BaseActivity#onCreate(android.
     * os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Decided per device by ScreenUtils before any content is set.
        if (ScreenUtils.shouldHideActionBar(this)) {
            getActionBar().hide();
        }

        // Must run before every findViewById call below, since they all look up views in this
        // layout.
        setContentView(R.layout.main);

        // check for signup alert
        final AlertView opportunity =
                (AlertView) findViewById(R.id.signup_alert);

        // The alert view is optional in the layout. Signed-out users get the signup layout, and
        // signed-in users get inflateLayout(0). onItem may later inflate the subscribers alert
        // into the same view.
        if (null != opportunity) {
            if (null == SessionManager.getInstance().getCurrentUser()) {
                opportunity.inflateLayout(R.layout.signup_opportunity);
            } else {
                opportunity.inflateLayout(0);
            }
        }

        browseAdapter = new IntroductionOverlay(this);
        browseAdapter.setShown(false);

        libraryManager = ShopManager.getInstance();
        // Only refreshes here. Listener registration waits for onResume.
        libraryManager.refresh();

        excerptManager = IssueController.getInstance();
        // Registered before fetchIssues so a result delivered by the fetch reaches onPagesLoaded
        // on this activity.
        excerptManager.addListener(this);
        excerptManager.fetchIssues();

        // Same signed-in test as for the alert. It gates the delayed load below.
        boolean isLogged = null != SessionManager.getInstance().getCurrentUser();

        final EntitlementsView entitlements =
                (EntitlementsView) findViewById(R.id.essentials);

        if (null != entitlements) {
            // Stays invisible until onLibraryUpdated finds NEW or visible entitlements. The library load is
            // scheduled, 500 ms later, only for a signed-in user.
            entitlements.setAlpha(0.0f);

            if (isLogged) {
                entitlements.postDelayed(new DashboardLoadRunnable(this), 500);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.calnovo.mobile.android.reader.view.BaseActivity#onPause()
     */
    @Override
    protected void onPause() {
        // Mirrors onResume: shop updates and issue polling stop while the activity is not in
        // front.
        libraryManager.removeListener(this);
        excerptManager.stopPolling();

        // Only a hint to the runtime to collect garbage. Nothing here depends on it running.
        System.gc();

        super.onPause();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.calnovo.mobile.android.reader.view.BaseActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Re-registers each time the activity returns to the front, matching the removal in
        // onPause.
        libraryManager.addListener(this);
        excerptManager.startPolling();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.calnovo.mobile.android.reader.view.BaseActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The offers view is released only if it exists in this layout.
        final InHouseOffersView imageView =
                (InHouseOffersView) findViewById(R.id.dashboard_navigation);

        if (null != imageView) {
            imageView.release();
        }

        // Balances the addListener call in onCreate, so the controller no longer calls back into a
        // destroyed activity.
        excerptManager.removeListener(this);

        // Stop listening for library updates
        if (SessionManager.getInstance().getCurrentUser() != null) {
            LibraryManager.getInstance().removeListener(this);
        }

        System.gc();
    }

    /**
     * Called when the excerpts are initially loaded
     *
     * @param listing
     *            list of Excerpt issues in the featured Excerpts category
     */
    @Override
    public final void onPagesLoaded(final ArrayList listing) {
        // A non-empty listing makes a new IssueDetails built from its first entry the selected
        // issue. A null or empty listing leaves the previous selection in place.
        if (null != listing && 0 != listing.size()) {
            excerptManager.setSelectedIssue(new IssueDetails(
                    (IssueDetails) listing.get(0)));
        }

        excerptManager.setIssueList(listing);
        excerptManager.setSelectedIssue(excerptManager.getSelectedIssue());
        // Puts the selected issue at position 0 of the controller's list.
        excerptManager.setIssueAt(excerptManager.getSelectedIssue(), 0);

        final NewInExploreView scrollContainer =
                (NewInExploreView) findViewById(R.id.container);

        if (scrollContainer != null) {
            // A revisit with a stored cursor resumes there. For example, with initialLoad false
            // and cursor 3, the list is bound at 3. The first load, or a cursor of -1, binds from
            // 0, resets the cursor and clears initialLoad, so only the first pass takes this
            // branch.
            if (!initialLoad && excerptManager.getCursor() != -1) {
                scrollContainer.bindList(
                        excerptManager.getSelectedIssue(), excerptManager.getCursor());
            } else {
                scrollContainer.bindList(excerptManager.getSelectedIssue(), 0);

                excerptManager.setCursor(0);

                initialLoad = false;
            }
        }
    }

    @Override
    public final void onPageLoaded(IssueDetails result) {
        //NOOP
    }

    @Override
    public final void onError2() {
        //NOOP
    }

    @Override
    public final void onVersionNotSupported() {
        //NOOP
    }

    @Override
    public final void onSystemUnavailable() {
        //NOOP
    }

    /**
     * Event broadcast when the dashboard containing the Excerpts are visible
     * in the screen
     */
    @Override
    public final void onPageChanged() {
        // The cursor is maintained by the controller. This method only reads it.
        final int currentExcerptIndex = excerptManager.getCursor();

        final NewInExploreView scrollContainer =
                (NewInExploreView) findViewById(R.id.container);

        // Binding happens only when the container is on screen and already has children, so events
        // before the first bindList are ignored.
        if (null != scrollContainer && 0 != scrollContainer.getChildCount() && scrollContainer.isShown()) {
            // Example: cursor 2, last bound 1, five articles: article 2 is bound and the returned
            // index is stored. A repeat event with cursor 2 then matches lastExcerptIndex and does
            // nothing. A cursor at or past the article count is skipped.
            if (currentExcerptIndex != lastExcerptIndex && null != excerptManager.getSelectedIssue()
                    && currentExcerptIndex < excerptManager.getSelectedIssue().getArticles().size()) {
                lastExcerptIndex = scrollContainer.bindItem(
                        (IssueEntry)
                                excerptManager.getSelectedIssue().getArticles().get(currentExcerptIndex),
                        currentExcerptIndex,
                        6000);
            }
        }
    }

    @Override
    public final void onError() {
        //NOOP
    }

    /**
     * Called when the user's library is updated. Shows the new or visible
     * entitlements, otherwise the subscribers alert when only hidden ones exist.
     *
     * @param result
     *            the user's library
     */
    @Override
    public final void onItem(final IssueLibrary result) {
        // The offers view is optional. It is hidden only when the strip shows entries.
        final InHouseOffersView offers =
                (InHouseOffersView) findViewById(R.id.dashboard_navigation);

        final EntitlementsView entitlements =
                (EntitlementsView) findViewById(R.id.essentials);

        // Without the entitlements view nothing happens at all, including the subscribers alert.
        if (null != entitlements) {
            final ArrayList entitlementEntries = new ArrayList();

            for (final Object entry :
                    result.sortByDate(IssueVisibility.NEW)) {

                entitlementEntries.add(entry);
            }

            // First tier: NEW entitlements win. The strip becomes visible with the "new" title and
            // the offers view is hidden.
            if (entitlementEntries.size() > 0) {
                entitlements.setAlpha(1.0f);
                entitlements.setEntitlements(R.string.new_in_essentials,
                        entitlementEntries);

                if (null != offers) {
                    offers.setVisibility(View.GONE);
                }
            } else {
                final ArrayList libraryEntries = new ArrayList();

                for (final Object entry :
                        result.sortByDate(IssueVisibility.NOT_HIDDEN)) {

                    libraryEntries.add(entry);
                }

                // Second tier: any entries that are not hidden. These are shown under the "your
                // essentials" title.
                if (libraryEntries.size() > 0) {
                    entitlements.setAlpha(1.0f);
                    entitlements.setEntitlements(R.string.your_essentials,
                            libraryEntries);

                    if (null != offers) {
                        offers.setVisibility(View.GONE);
                    }
                } else {
                    // Nothing visible: the strip is removed from the layout entirely, not just
                    // left transparent.
                    entitlements.setVisibility(View.GONE);

                    final ArrayList hiddenEntries = new ArrayList();

                    for (final Object entry :
                            result.sortByDate(IssueVisibility.HIDDEN)) {

                        hiddenEntries.add(entry);
                    }

                    // Example: 0 new, 0 visible, 2 hidden entries: the strip is gone, the alert
                    // switches to the subscribers layout and the offers stay visible. With no
                    // entries at all, the alert keeps whatever layout onCreate gave it.
                    if (hiddenEntries.size() > 0) {
                        final AlertView opportunity =
                                (AlertView)
                                        findViewById(R.id.signup_alert);

                        if (null != opportunity) {
                            opportunity.inflateLayout(
                                    R.layout.subscribers_alert
                            );
                        }
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            // Dialog id 0 is a progress dialog. Every other id goes to the base class.
            case 0:
                dialog = DialogFactory.buildProgressDialog(this);
                // Not cancelable, so the back key cannot dismiss the progress dialog.
                dialog.setCancelable(false);
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * Shows the staff picks publications. US users get the local list, all
     * others the international one.
     */
    @Override
    public final void onCategoryLoaded(CategoryResult placerResult) {
        final StaffPicksView staffView =
                (StaffPicksView) findViewById(R.id.staff_picks);

        if (staffView != null) {
            // "language_COUNTRY": the country is the second part.
            final String[] sysLoc = DeviceInfo.getLocale().split("_");
            // A locale without an underscore gets an empty country. Example: "en_US" gives country
            // "US", while "en" gives "", which then fails the US test.
            final Locale appLoc = new Locale(sysLoc[0], sysLoc.length > 1 ? sysLoc[1] : "");

            // Only the country counts, so any language with a US country, such as "es_US", selects
            // the local list.
            final boolean isDomUser = appLoc.getCountry().equals(Locale.US.getCountry());

            if(isDomUser) {
                staffView.setItems(placerResult.getLocalPublications());
            } else {
                staffView.setItems(placerResult.getInternationalPublications());
            }
        }
    }

    /**
     * Shows the home content: most read, featured magazines, offers and the
     * staff picks category.
     **/
    @Override
    public final void onListingLoaded(StorefrontResult placerResult) {
        // Each section is optional in the layout and is filled only when its view is present.
        final MostReadView trendingView =
                (MostReadView) findViewById(R.id.trending);

        if (null != trendingView) {
            trendingView.populateItems(placerResult.getIndexOnePublications());
        }

        final FeaturedMagazineView featuredMagazineView =
            (FeaturedMagazineView) findViewById(
                    R.id.dashboard_featured_magazine_view
            );

        if (null != featuredMagazineView) {
            featuredMagazineView.setMagazines(
                    placerResult.getIndexTwoPublications()
            );
        }

        final InHouseOffersView offerView =
            (InHouseOffersView) findViewById(
                    R.id.dashboard_navigation
            );

        if (null != offerView) {
            offerView.setOffers(
                    placerResult.getMerchandisingAssets()
            );
        }

        // The size check makes get(3) valid. Only the fourth promotional category drives the staff
        // picks section.
        if (null != placerResult.getPromotionalCategories()
                && placerResult.getPromotionalCategories().size() >= 4) {

            ShopPriceInfo info = (ShopPriceInfo) placerResult.getPromotionalCategories().get(3);
            if (null != info) {

                // Loads that category's publications and passes this activity as the callback for
                // the result.
                libraryManager.loadPublication(this, info.getId(), info.getShopUrl());

                StaffPicksView staffView = (StaffPicksView) findViewById(R.id.staff_picks);
                if (null != staffView) {
                    // The whole device locale string is passed as the language for
                    // locale-sensitive uppercasing. The heading and subtitle take the category id
                    // and shop URL.
                    staffView.setTitle(info
                        .getDisplayName().toUpperCase(
                           new Locale(DeviceInfo.getLocale())));
                    staffView.setHeading(info.getId());
                    staffView.setSubtitle(info.getShopUrl());
                }
            }
        }
    }
}
