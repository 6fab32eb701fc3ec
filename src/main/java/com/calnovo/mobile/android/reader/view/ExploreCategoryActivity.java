/*
 * Shows one category's articles in a swipeable pager with a matching row of page indicators. The
 * category comes from the shared IssueController. onResume either starts a download, shows a
 * category that is already loaded, or finishes. onPageLoaded, called by the controller, stores the
 * issue, calls showCategory and refreshes the title. onResult opens pendingExcerpt once a result
 * arrives with the same local path. The menu can add a profile action whose click toggles the
 * profile dropdown, and on phones back closes that dropdown first.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.loader.DateSpec;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueDetails;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.loader.PageListener;
import com.calnovo.mobile.android.reader.loader.ResultListener;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.gigya.ProfileDropdownFragment;
import com.calnovo.mobile.android.reader.modules.bitmaploader.BitmapLoader;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.shop.IndicatorGroup;

import java.util.ArrayList;

public class ExploreCategoryActivity extends BaseActivity implements ResultListener, PageListener,
        ExploreTagInterface {
    public static final String TAG = ExploreCategoryActivity.class.getSimpleName();

    ViewPager viewPager;// shows the excerpts of this category
    IndicatorGroup indicatorGroup;
    IssueController dataManager;
    com.github.ignition.support.b.a.a_2 imageFetcher;
    ProfileDropdownFragment profileDropdown;
    MenuItem facebookMenuItem;
    FacebookLoginCallback pageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_category);

        // web connectivity test
        NetworkInfo ni = ((ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Without a connection only an error dialog appears, and setup carries on anyway.
        if (ni == null || !ni.isConnected()) {
            new DialogFactory(this).buildGenericErrorDialog().show(this);
        }

        viewPager = (ViewPager) findViewById(R.id.issue_gallery);
        viewPager.addOnPageChangeListener(pageScrollListener);

        indicatorGroup = (IndicatorGroup) findViewById(R.id.page_indicator_group);
        dataManager = IssueController.getInstance();
        dataManager.addListener((Object) this);
        imageFetcher = new com.github.ignition.support.b.a.a_2(this);

        pageListener = new FacebookLoginCallback(this);

        // Uses whatever issue the controller already holds. onPageLoaded calls this again once a
        // new issue arrives.
        updateTitle();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Page bitmaps are recycled when the screen stops. When a loaded category is resumed,
        // showCategory builds a fresh adapter.
        BitmapLoader.recycleViews(viewPager);
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is dropped before the listener is removed.
        viewPager.setAdapter(null);
        dataManager.removeListener(this);

        System.gc();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View view = findViewById(R.id.issue_gallery);
            // The window token is null until the pager is attached, and hideSoftInputFromWindow
            // needs one.
            if (view != null && view.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 1);
            }
        }
    }

    protected final void openExcerpt(IssueEntry entry) {
        Intent intent = ActivityIntents.createExcerptIntent(entry);
        // Passes on whether this screen was opened from a widget.
        intent.putExtra("fromWidget", mIsFromWidget);

        startActivity(intent);
    }

    protected IssueEntry pendingExcerpt = null;    // excerpt to open once its data is ready

    @Override
    public final void onResult(boolean isSuccess,
                               String localPath) {
        // Registers with the controller again on every result, then clears the progress dialog.
        dataManager.addListener(this);
        dismissActivityProgressDialog();
        String pendingExcerptPath = pendingExcerpt != null
                ? pendingExcerpt.getArticlePath() : null;
        // Opens the pending excerpt only when its path matches localPath, ignoring case. With no
        // pending excerpt the comparison is made against null and is false, so nothing opens.
        if (localPath.equalsIgnoreCase(pendingExcerptPath)) {
            openExcerpt(pendingExcerpt);
            pendingExcerpt = null;
        }
    }

    @Override
    protected void onResume() {
        setInExploreSection();
        super.onResume();

        profileDropdown = (ProfileDropdownFragment) getSupportFragmentManager()
                .findFragmentById(
                        R.id.drawer_dropdown);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // The profile dropdown starts hidden on every resume.
        fragmentTransaction.hide(profileDropdown);
        fragmentTransaction.commit();

        String pendingCategoryId = getIntent().getStringExtra("categoryId");
        String pendingCategoryUrl = getIntent().getStringExtra("categoryUrl");
        // A deep-link launch needs both extras to be non-empty and FLAG_ACTIVITY_NEW_TASK to be
        // set. Otherwise the controller's current issue is used.
        if (pendingCategoryId != null && pendingCategoryId.length() > 0
                && pendingCategoryUrl != null && pendingCategoryUrl.length() > 0
                && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {

            // Removing the extras keeps a later onResume from downloading the same category again.
            getIntent().removeExtra("categoryUrl");
            getIntent().removeExtra("categoryId");

            int listIndex = getIntent().getIntExtra("excerptIndex", 0);
            // There is no issue yet, but the page index is set to excerptIndex (default 0) so the
            // pager opens on that page.
            dataManager.setIssueAt(null, listIndex);
            dataManager.downloadIssue(pendingCategoryId, pendingCategoryUrl);
        } else {
            IssueDetails category = dataManager.getIssue();
            // The category counts as loaded only when its first article already has content, its
            // large left page image.
            if (category != null && category.getArticles() != null && category.getArticles().size() != 0
                    && ((IssueEntry) category.getArticles().get(0)).getEdition().getPdf() != null) {
                // if we have already loaded the category, we don't need to load them again, just show them.
                // otherwise we download the category
                showCategory(category, dataManager.getPageIndex());
            } else if (category == null) {
                finish();
            } else {
                // When the first article has no content yet, the category is downloaded from the
                // catalog link's day slot. If that link is missing or empty, the activity finishes
                // instead.
                DateSpec downloadLink = category.getCatalog();
                if (downloadLink == null || downloadLink.getDay() == null || downloadLink.getDay().length() == 0) {
                    finish();
                } else {
                    dataManager.downloadIssue(dataManager.getIssue().getTitle(), downloadLink.getDay());
                }
            }
        }
    }

    private void showCategory(IssueDetails category, int index) {
        // The first article becomes the forced entry, and each call gives the pager a new adapter.
        if (category.getArticles().size() > 0) dataManager.setForcedEntry((IssueEntry) category.getArticles().get(0));
        viewPager.setAdapter(new ExploreCategoryPagerAdapter(this, category.getArticles()));
        indicatorGroup.setIndicators(category.getArticles().size(), index);
        // The indicator highlights index, but the pager position comes from the controller's page
        // index. onPageLoaded passes 0 for the indicator while the pager goes to the stored page.
        viewPager.setCurrentItem(dataManager.getPageIndex());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reader_explore_category, menu);
        getMenuInflater().inflate(R.menu.reader_explore, menu);

        facebookMenuItem = menu.findItem(R.id.menu_facebook);

        GigyaUser gigya = GigyaUser.load();
        // The profile action appears only when a stored user exists and has the "facebook"
        // provider. Otherwise the item is hidden.
        if (null != gigya && gigya.hasProvider("facebook")) showFacebookAction(facebookMenuItem);
        else
            facebookMenuItem.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onPageLoaded(IssueDetails issue) {
        // The loaded issue replaces the current one at the unchanged page index.
        dataManager.setIssueAt(issue, dataManager.getPageIndex());
        showCategory(issue, 0);
        updateTitle();
    }

    private void updateTitle() {
        IssueDetails issuesListItem = dataManager.getIssue();
        if (issuesListItem != null) {
            // For locale codes kr_KR or ko_KR, in any letter case, the number comes first: number
            // 12 gives "12 " plus the label. Other locales give the label, a space, then 12.
            if (mDisplayLocaleCode != null
                    && (mDisplayLocaleCode.equalsIgnoreCase("kr_KR") || mDisplayLocaleCode.equalsIgnoreCase("ko_KR")))
                setTitle(issuesListItem.getNumber() + " " + getString(R.string.title_activity_explore_category));
            else setTitle(getString(R.string.title_activity_explore_category) + " " + issuesListItem.getNumber());
        }
    }

    @Override
    public final void onError2() {
    }

    @Override
    public final void onVersionNotSupported() {
    }

    @Override
    public final void onSystemUnavailable() {
    }

    /**
     * The other listener callbacks are not used here.
     */
    @Override
    public final void onPagesLoaded(ArrayList issues) {
    }

    @Override
    public final void onPageChanged() {
    }

    /**
     * These are field initializers, so each listener already exists when onCreate runs, and each
     * one holds this activity.
     */
    View.OnClickListener excerptClickListener = new ExcerptClickListener(this);
    View.OnClickListener downloadClickListener = new BuyIssueClickListener(this);
    private final ViewPager.OnPageChangeListener pageScrollListener = new ExploreCategoryPageChangeListener(this);
    View.OnClickListener shareClickListener = new ShareClickListener(this);

    @Override
    public void onBackPressed() {
        // On phones a visible dropdown is closed and back stops there. On tablets, back carries
        // on.
        if (profileDropdown.isVisible()) {
            if (!DeviceInfo.isTablet()) {
                profileDropdown.hide2();
                return;
            }
        }
        // When this activity is the root of its task, as it can be after the NEW_TASK launch
        // handled in onResume, goExplore runs before finishing.
        if (this.isTaskRoot()) {
            goExplore();
        }
        finish();
    }

    final void showFacebookAction(MenuItem facebookMenuItem) {
        // Expects a stored user. onCreateOptionsMenu calls this only after load returned a user
        // with that provider.
        if (null != facebookMenuItem) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View frameLayout = inflater.inflate(R.layout.layout_facebook_action, null);
            frameLayout.setOnClickListener(toggleProfileDropdownListener);
            GigyaUser user = GigyaUser.load();
            String photo = user.getPhotoUrl("facebook");
            imageFetcher.a(photo, (ImageView) frameLayout.findViewById(R.id.layout_facebook_action_icon));
            // The inflated layout replaces the item's normal icon, so taps on it go to
            // toggleProfileDropdownListener.
            facebookMenuItem.setActionView(frameLayout);
            facebookMenuItem.setVisible(true);
        }
    }

    private View.OnClickListener toggleProfileDropdownListener = new ProfileDropdownToggleClickListener(this);
}
