/*
 * Issue browse screen built on NewBrowseActivity. It adds tappable overlays over the left and
 * right pages of the shown spread, a bookmark button and menu item, and a bookmark list.
 * setTitleFor() creates the PageBookmarkManager for the issue and, when the setting is on, starts
 * the async fetch. Before that, configureViewMode() shows no bookmark state, and
 * updatePageLabels() does nothing while publication or issueContent is null. Viewer event 1 and
 * configuration changes re-run both updates, and menu creation re-runs configureViewMode() so the
 * new menu item gets its icon.
 */
package com.calnovo.mobile.android.reader.soldebex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.bookmarks.BookmarkListener;
import com.calnovo.mobile.android.reader.bookmarks.PageBookmarkManager;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.shopadvisor.ShopAdvisorCache;
import com.calnovo.mobile.android.reader.shopadvisor.ShopAdvisorListener;
import com.calnovo.mobile.android.reader.shopadvisor.ShopAdvisorRecord;
import com.calnovo.mobile.android.reader.view.IssueBookmarkActivity;
import com.calnovo.mobile.android.reader.view.LibraryActivity;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

public class NewIssueBrowseActivity extends NewBrowseActivity {
    /**
     * updatePageLabels() hides or shows these overlays and sets the id of the page each one covers
     * as its tag; both share pageClickListener.
     */
    View leftPageView;
    View rightPageView;
    View bookmarkButton;
    MenuItem bookmarkMenuItem;
    /**
     * Record whose getFolios() ids decide which visible pages get an overlay.
     */
    ShopAdvisorRecord issueContent;
    /**
     * Copied from the setting at creation; when false, updatePageLabels() leaves the overlays
     * untouched.
     */
    boolean dualPageMode;

    /**
     * Replaced on each setTitleFor() and null until the first call, which configureViewMode()
     * checks for.
     */
    PageBookmarkManager bookmarkManager;

    private ShopAdvisorListener shopAdvisorListener = new IssueCallbackAdapter(this);
    private View.OnClickListener pageClickListener = new FolioClickListener(this);
    private View.OnClickListener bookmarkClickListener = new IssueActionClickListener(this);
    private BookmarkListener bookmarkListener = new BookmarkRefreshListener(this);

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dualPageMode = SettingsPrefs.isShopAdvisorEnabled();
    }

    @Override protected final int getLayoutId() {
        return R.layout.new_issue_browse;
    }

    @Override protected final void initViews() {
        super.initViews();

        leftPageView = findViewById(R.id.browse_left_page);
        rightPageView = findViewById(R.id.browse_right_page);
        bookmarkButton = findViewById(R.id.browse_bookmark_button);

        leftPageView.setOnClickListener(pageClickListener);
        rightPageView.setOnClickListener(pageClickListener);
        bookmarkButton.setOnClickListener(bookmarkClickListener);
        // Taps on the contents view open the item list through BrowseClickListener.
        findViewById(R.id.browse_contents).setOnClickListener(new BrowseClickListener(this));
    }

    @Override
    protected final void handleViewEvent(int a, int b, int what) {
        // The superclass handles every code first; only code 1 also refreshes the overlays and
        // bookmark state here.
        super.handleViewEvent(a, b, what);

        switch (what) {
            case 1:
                updatePageLabels();
                configureViewMode();
                break;
        }
    }

    @Override public void onConfigurationChanged(Configuration config) {
        // Orientation decides whether a spread shows one page or two, so the overlays are
        // recomputed.
        super.onConfigurationChanged(config);
        updatePageLabels();
        configureViewMode();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        bookmarkMenuItem = menu.findItem(R.id.browse_menu_bookmark);
        // The menu item exists only from this point on, so its icon is set now rather than at the
        // next viewer event.
        configureViewMode();
        return result;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.browse_menu_bookmark:
                if (bookmarkManager.isBookmarked(publication.getCurrentPage())) {
                    bookmarkManager.toggleBookmark(publication.getCurrentPage());
                } else {
                    bookmarkManager.addBookmark(publication.getCurrentPage());
                }
                break;
            case R.id.browse_menu_bookmarks:
                // The request code must match the case in onActivityResult.
                intent = new Intent(this, IssueBookmarkActivity.class);
                // These ids limit the bookmark list to this publication and issue.
                intent.putExtra("pub_id", publication.getPubId());
                intent.putExtra("issue_id", publication.getIssueId());
                startActivityForResult(intent, REQUEST_CODE_OPEN_BOOKMARK);
                break;
        }

        // Both menu cases still fall through to the superclass handler, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the page as it is; a reply without "current_page"
        // moves the viewer to page 0.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_OPEN_BOOKMARK:
                    int page_number = data.getIntExtra("current_page", 0);
                    pdfView.setCurrentPage(page_number);
                    break;
            }
        }
    }

    @Override protected final void setTitleFor(Entitlement issue) {
        // Runs once per issue; each call builds a new cache and a new bookmark manager instead of
        // reusing earlier ones.
        super.setTitleFor(issue);

        if (SettingsPrefs.isShopAdvisorEnabled()) {
            ShopAdvisorCache cache = new ShopAdvisorCache(App.getContext());
            // The listener is set before fetchAsync() so the async result has somewhere to go.
            cache.setListener(shopAdvisorListener);
            cache.fetchAsync(issue.getPubId(), issue.getIssueId());
        }

        bookmarkManager = new PageBookmarkManager(issue);
        // The listener is attached before sync() is called.
        bookmarkManager.setListener(bookmarkListener);
        bookmarkManager.sync();
    }

    private void updatePageLabels() {
        // Example: in landscape, with the left page's id in the folios and the right page's id
        // not, the mode is LEFT_PAGE, so only the left overlay shows and it spans the full width.
        if (publication == null || issueContent == null) return;

        if (dualPageMode) {
            FrameLayout.LayoutParams leftParams
                    = (FrameLayout.LayoutParams) leftPageView.getLayoutParams();
            FrameLayout.LayoutParams rightParams
                    = (FrameLayout.LayoutParams) rightPageView.getLayoutParams();

            PageDisplayMode mode;
            String leftId = pdfView.getLeftPageId();
            // A side counts only when its page id is listed in issueContent's folios.
            boolean left = issueContent.getFolios().contains(leftId);
            boolean right = false;

            // The right page only counts while there is one (a landscape spread ending on the
            // last page has none, -1) and its index is below the publication's last page index.
            if (pdfView.getRightPageIndex() != -1 && pdfView.getRightPageIndex() < publication.getLastPageIndex()) {
                String rightId = publication.getPageId(pdfView.getRightPageIndex());
                right = issueContent.getFolios().contains(rightId);
            }

            // Portrait shows a single page, so the right result is ignored there.
            if (Navigator.isLandscape()) {
                if (left && right) {
                    mode = PageDisplayMode.BOTH_PAGES;
                } else if (left) {
                    mode = PageDisplayMode.LEFT_PAGE;
                } else if (right) {
                    mode = PageDisplayMode.RIGHT_PAGE;
                } else {
                    mode = PageDisplayMode.NO_PAGES;
                }
            } else if (left){
                mode = PageDisplayMode.LEFT_PAGE;
            } else {
                mode = PageDisplayMode.NO_PAGES;
            }

            switch (mode) {
                case NO_PAGES:
                    leftPageView.setVisibility(FrameLayout.GONE);
                    rightPageView.setVisibility(FrameLayout.GONE);
                    break;
                case LEFT_PAGE:
                    // A zero margin undoes the half-width margin that a BOTH_PAGES pass may have
                    // set, so the single overlay spans the spread.
                    leftParams.rightMargin = 0;
                    leftPageView.setVisibility(FrameLayout.VISIBLE);
                    rightPageView.setVisibility(FrameLayout.GONE);
                    leftPageView.setTag(pdfView.getLeftPageId());
                    break;
                case RIGHT_PAGE:
                    // The same reset for the right overlay's left margin.
                    rightParams.leftMargin = 0;
                    leftPageView.setVisibility(FrameLayout.GONE);
                    rightPageView.setVisibility(FrameLayout.VISIBLE);
                    rightPageView.setTag(pdfView.getRightPageId());
                    break;
                case BOTH_PAGES:
                    try {
                        // Each overlay is kept off the other half by half the canvas width from
                        // getCanvasSize(); a width of 1600 gives margins of 800. If the size
                        // lookup throws, visibility and tags stay as the last pass left them.
                        int half = pdfView.getCanvasSize(pdfView.getVisiblePage())[0] / 2;
                        leftParams.rightMargin = half;
                        rightParams.leftMargin = half;
                        leftPageView.setVisibility(FrameLayout.VISIBLE);
                        rightPageView.setVisibility(FrameLayout.VISIBLE);
                        leftPageView.setTag(pdfView.getLeftPageId());
                        rightPageView.setTag(pdfView.getRightPageId());
                    } catch (soldebex.Common.a_2 exception) {
                        exception.printStackTrace();
                    }
            }
        }
    }

    /**
     * Shows the bookmark button and sets the "on" icon when the current page is bookmarked;
     * otherwise it hides the button and sets the "off" icon. An IllegalArgumentException thrown
     * inside is printed, and the remaining views are left as they were.
     */
    final void configureViewMode() {
        try {
            if (bookmarkManager != null) {
                boolean bookmarked = bookmarkManager.isBookmarked(publication.getCurrentPage());
                bookmarkButton.setVisibility(bookmarked ? View.VISIBLE : View.GONE);

                if (bookmarkMenuItem != null) {
                    bookmarkMenuItem.setIcon(bookmarked
                            ? R.drawable.browse_bookmark_on
                            : R.drawable.browse_bookmark_off);
                }
            }
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
        }
    }

    final void updateLinksMenu() {
        // runOnUiThread runs the refresh at once when called on the UI thread and queues it
        // otherwise.
        runOnUiThread(new IssueRefreshRunnable(this));
    }

    @Override
    public void onBackPressed() {
        // The launching intent's "back_navigate_library" defaults to true. So back goes to the
        // library with this issue's ids and LibraryActivity.openIssueFromIntent set, then finishes
        // this screen. Only an explicit false gives the normal back behaviour.
        if(getIntent().getBooleanExtra("back_navigate_library", true)){
            String pub_Id = getIntent().getStringExtra("pub_id");
            String issue_Id = this.getIntent().getStringExtra("issue_id");
            LibraryActivity.openIssueFromIntent = true;
            goLibrary(pub_Id, issue_Id);
            finish();
        }else {
            super.onBackPressed();
        }
    }
}
