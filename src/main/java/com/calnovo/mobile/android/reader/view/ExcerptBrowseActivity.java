/*
 * Shows one excerpt issue page by page on top of BrowseActivity. onCreate reuses an
 * ExcerptOfferLoadTask kept across configuration changes, or starts a new one, and wires the
 * overlay shown at the end of the issue. loadIntent opens the issue named by the intent extras
 * through IssueController, queues its download and schedules a share post, and finishes the
 * activity if nothing opens. Page selection shows the overlay on the last page and logs analytics,
 * while touches and scaling hide it. Menu actions go to sharing (an activity on phones, a dialog
 * on tablets) or to ExcerptTextModeActivity. Request codes 998 and 997 carry the orientation flag
 * from the welcome screen to the shop buy page.
 */
package com.calnovo.mobile.android.reader.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.analytics.AnalyticsEvents;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.content.Article;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.gigya.ProfileDropdownFragment;
import com.calnovo.mobile.android.reader.gigya.ShareContent;
import com.calnovo.mobile.android.reader.gigya.ShareDialog;
import com.calnovo.mobile.android.reader.gigya.SharePostScheduler;
import com.calnovo.mobile.android.reader.gigya.callback.ActionCallback;
import com.calnovo.mobile.android.reader.gigya.callback.LoginCallback;
import com.calnovo.mobile.android.reader.gigya.callback.ToggleCallback;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;
import com.calnovo.mobile.android.reader.widget.AutoDismissPopup;

import java.util.List;

public class ExcerptBrowseActivity extends BrowseActivity implements ReaderTagInterface {

    private static final String tag = ExcerptBrowseActivity.class.getSimpleName();

    /**
     * Current entry taken from IssueController in loadIntent. It is used for the share post and
     * for building ShareContent.
     */
    IssueEntry excerpt;

    View overlayView;

    com.github.ignition.support.b.a.a_2 imageLoader;

    MenuItem shareMenuItem;

    /**
     * Value of the "excerpt_id" extra. It is part of the reference compared in loadIntent.
     */
    private String excerptId;

    /**
     * Survives configuration changes through the non-configuration instance. Between instances it
     * is detached and then reattached with setActivity.
     */
    private ExcerptOfferLoadTask loadTask;

    ViewGroup contentContainer;

    ProfileDropdownFragment profileDropdown;

    /**
     * Attached to both the edit button and the title header of the overlay.
     */
    private View.OnClickListener headerClickListener = new ExcerptNetworkClickListener(this);

    private View.OnClickListener showProfileDropdownListener = new ExcerptToolbarClickListener(this);

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new ExcerptCheckedListener(this);

    View.OnClickListener settingsClickListener = new ExcerptShareClickListener(this);

    ToggleCallback gigyaSessionListener = new ExcerptGigyaBooleanCallback(this);

    View.OnClickListener toolbarClickListener = new ExcerptBackClickListener(this);

    private LoginCallback shareDialogListener = new ExcerptGigyaLoginCallback(this);

    /**
     * True from onResume until onSettingsRequested. While true, onPause cancels the scheduled
     * share post for the excerpt, so going to text mode keeps the post scheduled.
     */
    boolean resumed;

    private ActionCallback profileListener = new ExcerptGigyaCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Non-null only when this instance replaces one destroyed by a configuration change. In
        // that case the running task is reattached instead of started again.
        loadTask = (ExcerptOfferLoadTask) getLastCustomNonConfigurationInstance();
        if (null == loadTask) {
            loadTask = new ExcerptOfferLoadTask(this);
            loadTask.execute();
        } else {
            loadTask.setActivity(this);
        }

        // Get references to views used in activity
        overlayView = findViewById(R.id.page_info_layout);
        // The overlay's buttons must be wired before the overlay is ever shown by onPageSelected.
        overlayView.findViewById(
                R.id.edit_btn).setOnClickListener(headerClickListener);
        overlayView.findViewById(
                R.id.title_header).setOnClickListener(headerClickListener);
        overlayView.findViewById(
                R.id.settings_btn).setOnClickListener(toolbarClickListener);

        contentContainer = (ViewGroup) findViewById(
                R.id.story_details
        );

        // Forced visible whatever the layout's default is.
        contentContainer.setVisibility(View.VISIBLE);

        imageLoader = new com.github.ignition.support.b.a.a_2(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;

        // Setup profile dropdown
        SharePostScheduler.getInstance().addListener(profileListener);

        // Looked up again on every resume and hidden. The hide is committed as a transaction, so
        // it takes effect asynchronously.
        profileDropdown = (ProfileDropdownFragment) getSupportFragmentManager()
                .findFragmentById(R.id.profile_dropdown_fragment);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(profileDropdown).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();

        SharePostScheduler.getInstance().removeListener(profileListener);

        // Paired with schedulePost in loadIntent. It is skipped when onSettingsRequested cleared
        // the flag before leaving.
        if (resumed) {
            SharePostScheduler.getInstance().cancelPost(excerpt);
        }
    }

    @Override
    final void loadIntent(Intent intent) {
        // Reference to the currently open issue, or null if none. At this point `issue` still
        // means the inherited field.
        ArticleRef oldRef = null;
        if (null != issue) {
            oldRef = new ArticleRef(issue);
        }

        final String publication = intent.getStringExtra("pub_id");
        // From here the local string `issue` shadows the inherited field, so the field is written
        // as this.issue.
        final String issue = intent.getStringExtra("issue_id");
        final String excerpt = intent.getStringExtra("excerpt_id");

        pubIdKey = publication;
        issueIdKey = issue;
        excerptId = excerpt;

        // The issue is reopened only when the pub, issue and excerpt triple differs from the open
        // one. A redelivered identical intent keeps the current issue.
        if (!new ArticleRef(pubIdKey,issueIdKey, excerptId).equals(oldRef)) {
            // The listener is removed from the old issue before it is replaced, so it no longer
            // reports to this activity.
            if (null != this.issue) {
                this.issue.removeListener(this);
                this.issue = null;
            }

            this.excerpt = IssueController.getInstance().getCurrentEntry();
            this.issue = IssueController.getInstance().openIssue(this, excerptId, pubIdKey, issueIdKey);

            // The opened issue is marked as pending and its download is started. onDestroy clears
            // the pending mark.
            if (null != this.issue) {
                LibraryManager.getInstance().setPendingIssue(this.issue);
                LibraryManager.getInstance().downloadIssue(this.issue);
            }
        }

        // If no issue could be opened, the activity closes instead of showing an empty browser.
        if (null == this.issue) {
            finish();
        } else {
            // The connection check applies only when pages must still be fetched.
            if (!this.issue.isDownloaded()) {
                checkHasConnectionOrShowOfflineMessage();
            }

            this.issue.addListener(this);

            getActionBar().setTitle(this.issue.getTitle());

            // The matching cancelPost runs in onPause while `resumed` is true.
            SharePostScheduler.getInstance().schedulePost(this.excerpt);

            AnalyticsEvents.trackExploreView(
                    this.issue.getPubId(),
                    this.issue.getIssueId(),
                    this.issue.getIssueLabel(),
                    mIsFromWidget
            );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes setPendingIssue from loadIntent.
        LibraryManager.getInstance().setPendingIssue(null);

        System.gc();
    }

    @Override
    public final void onPageSelected(int position, boolean fromUser) {
        // Events are ignored while paused or before connectionMonitor is set. super.onPageSelected
        // runs only when both excerpt and issue exist.
        if (!isPaused() && connectionMonitor != null) {
            if (null != excerpt && null != issue) {
                final int currentPage = issue.getCurrentPage();

                boolean isLandscape = getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE;

                // Determine whether to show or hide page info overlay
                if ((isLandscape && currentPage >= issue.getPageCount() - 1)
                        || (!isLandscape && currentPage == issue.getPageCount())) {
                    // Views are filled before the show animation is posted. The animation is
                    // skipped if the overlay is already visible.
                    loadTask.populateViews();
                    if (overlayView.getVisibility() != View.VISIBLE) {
                        // Show overlay
                        runOnUiThread(new ExcerptShowAnimationRunnable(this));
                    }
                } else {
                    // Hide overlay
                    overlayView.setVisibility(View.GONE);
                }

                if (null != profileDropdown) {
                    profileDropdown.hide2();
                }

                AnalyticsEvents.trackExplorePageView(
                        issue.getPubId(),
                        issue.getIssueId(),
                        issue.getIssueLabel(),
                        Integer.toString(currentPage)
                );

                super.onPageSelected(position, fromUser);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // share_excerpt builds the share content. menu_share opens text mode through
            // onSettingsRequested.
            case R.id.share_excerpt:
                loadPageDimensions();
                break;

            case R.id.menu_share:
                onSettingsRequested();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // On screens that are not large, a visible dropdown is closed first and a second back
        // press finishes.
        if (profileDropdown.isVisible() && !DeviceInfo.isLargeScreen()) {
            profileDropdown.hide2();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.excerpts, menu);

        // The shareIssue item shows the user's avatar only for a saved user with a facebook
        // provider. Otherwise it is hidden.
        shareMenuItem = menu.findItem(R.id.shareIssue);

        GigyaUser loggedUser = GigyaUser.load();
        if(loggedUser != null && loggedUser.hasProvider("facebook")) {
            setupFacebookAction(shareMenuItem);
        } else {
            shareMenuItem.setVisible(false);
        }

        // menu_share is offered only once the issue has articles and every resource is ready.
        if(null != issue) {
            menu.findItem(R.id.menu_share)
                    .setVisible(
                    issue.hasArticles() && issue.allResourcesReady()
            );

            cancelAutoHide();
        }

        return super.onCreateOptionsMenu(menu);
    }

    final void setupFacebookAction(MenuItem item) {
        // A null item is skipped. Tapping the inflated view opens the profile dropdown.
        if(null != item) {
            View actionView =
                    LayoutInflater.from(this)
                            .inflate(R.layout.action_toolbar_profile, null);

            actionView.setOnClickListener(showProfileDropdownListener);

            imageLoader.a(
                    GigyaUser.load().getPhotoUrl("facebook"),
                    (ImageView) actionView.findViewById(R.id.actAvatar)
            );

            item.setActionView(actionView);
            item.setVisible(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // A back key-down logs the end of the explore session and finishes directly. Every other
        // key goes to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                AnalyticsEvents.trackExploreStop();
                finish();
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    final void loadPageDimensions() {
        ShareContent content;

        // Every field comes from the current excerpt, so this needs the non-null excerpt set in
        // loadIntent.
        content = new ShareContent(
                excerpt.getPublisher().getSubtitle(),
                excerpt.getPublisher().getDetails().getMediaType(),
                excerpt.getDate(),
                excerpt.getEdition().getCover().getDay(),
                excerpt.getDescription(),
                excerpt.getPublisher().getTitle(),
                excerpt.getPublisher().getDetails().getSortKey(),
                excerpt.getSlug(),
                excerpt.getLabel()
        );

        final boolean isSmartphone = !DeviceInfo.isTablet();

        Intent i;
        FragmentTransaction tr;

        // Phones get a separate provider-list activity with the content under "post_id". Tablets
        // get a ShareDialog added to the back stack, so back closes it.
        if (isSmartphone) {
            i = new Intent(this, ProviderListSmartphoneActivity.class);
            i.putExtra("post_id", content);
            startActivity(i);
        } else {
            tr = getSupportFragmentManager().beginTransaction();
            tr.addToBackStack(null);

            final ShareDialog dialog = new ShareDialog(content);
            dialog.addListener(shareDialogListener);
            dialog.show(tr, null);
        }
    }

    @Override
    public final void onContentTouched(MotionEvent event) {
        // Any touch hides the overlay and the dropdown before the base class handles the event.
        scheduleLabelHide();

        if(profileDropdown.isVisible()) {
            profileDropdown.hide2();
        }

        super.onContentTouched(event);
    }

    private void scheduleLabelHide() {
        // The hide animation is posted only when the overlay is visible, so repeated touches add
        // no work.
        if (overlayView.getVisibility() == View.VISIBLE) {
            runOnUiThread(new ExcerptHideAnimationRunnable(this));
        }
    }

    @Override
    public final void onScale(float scale, float focusX, float focusY) {
        super.onScale(scale, focusX, focusY);

        scheduleLabelHide();
    }

    final void hidePageLabels() {
        DialogFactory factory =
                new DialogFactory(
                        this
                );

        // Shows the generic error dialog built by DialogFactory.
        factory.buildGenericErrorDialog().show(this);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The task is detached before being handed over, and the next onCreate reattaches it with
        // setActivity.
        loadTask.clearActivity();

        return loadTask;
    }

    final void applyReaderSettings() {
        final View settings =
                getLayoutInflater().inflate(R.layout.settings_popup, null);

        final CompoundButton remindMe =
                (CompoundButton) settings.findViewById(R.id.cb_remind_share);

        // The checkbox is set from the saved preference before the listener is attached, so
        // setting it does not fire the listener.
        remindMe.setChecked(SettingsPrefs.isRemindWhenSharing());
        remindMe.setOnCheckedChangeListener(checkedChangeListener);

        settings.findViewById(R.id.button_review).setOnClickListener(settingsClickListener);

        final AutoDismissPopup settingsPopup =
                AutoDismissPopup.create(
                        this, settings, 10000L
                );

        settingsPopup.show();
    }

    @Override
    protected final void onSettingsRequested() {
        // Cleared before leaving, so the onPause that follows keeps the scheduled share post.
        resumed = false;

        List articles = issue.getSafeManifestList();

        // Opens text mode at the first manifest article. An empty or null manifest does nothing.
        // The "excerpt_id" extra carries the issue label, and "current_page" carries the page
        // index of the article's folio.
        if (null != articles && articles.size() > 0) {
            final Article article = (Article) articles.get(0);

            final int pageFolio = issue.indexOfPage(
                    article.getFolio()
            );

            final long articleId = article.getId();

            final Intent textModeIntent = new Intent(
                    this,
                    ExcerptTextModeActivity.class
            );

            textModeIntent.putExtra("pub_id", issue.getPubId());
            textModeIntent.putExtra("issue_id", issue.getIssueId());
            textModeIntent.putExtra("excerpt_id", issue.getIssueLabel());
            textModeIntent.putExtra("article_id", articleId);
            textModeIntent.putExtra("current_page", pageFolio);

            startActivity(textModeIntent);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Logs the end of the explore session when the user leaves through something other than
        // back.
        AnalyticsEvents.trackExploreStop();
    }

    final void hideChrome(boolean isLandscape) {
        final Intent intent = ActivityIntents.createWelcomeIntent(false);
        // The orientation flag is encoded as request code 998 for landscape and 997 otherwise, and
        // onActivityResult decodes it.
        startActivityForResult(intent,
                ((isLandscape) ? 998 :
                        997)
        );
    }

    final void showChrome(boolean isLandscape) {
        // true selects "single_issue" and false selects "subscription" as the web view to launch.
        final String destination =
                ((isLandscape) ? "single_issue" : "subscription");

        Intent intent = ActivityIntents.createShopBuyPageIntent(
                IssueController.getInstance()
                        .getCurrentEntry()
                        .getPublisher()
                        .getDetails()
                        .getSection()
                        .getDay()
        );

        intent.putExtra("launch_webview_id", destination);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK continues. Example: hideChrome(true) sends 998, and a RESULT_OK result
        // calls showChrome(true), which opens the "single_issue" page. Other results and codes are
        // ignored.
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == 998) {
                showChrome(true);
            } else if (requestCode == 997) {
                showChrome(false);
            }
        }
    }
}
