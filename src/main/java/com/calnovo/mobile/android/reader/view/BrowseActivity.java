/*
 * Reader screen for one issue, supplied by a subclass's loadIntent. A viewable issue gets its
 * thumbnails and gallery built right away. For an issue that is not yet viewable, the activity
 * starts a low-priority load thread and listens through a document callback. onResume registers
 * receivers, model listeners and the gallery executor, and onPause or onStop remove them. Model
 * callbacks reach the UI through the shared Handler and its runnables, which drive the page
 * labels, toolbar chrome and buy button. The first thumbnail size found is cached in imageWidth
 * and imageHeight to place the page labels.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.Page;
import com.calnovo.mobile.android.reader.content.PageKey;
import com.calnovo.mobile.android.reader.content.Refreshable;
import com.calnovo.mobile.android.reader.content.RenderListener;
import com.calnovo.mobile.android.reader.content.Resource;
import com.calnovo.mobile.android.reader.content.ResourceListener;
import com.calnovo.mobile.android.reader.content.ResourceType;
import com.calnovo.mobile.android.reader.content.ThumbnailResource;
import com.calnovo.mobile.android.reader.content.ViewportListener;
import com.calnovo.mobile.android.reader.library.IssueRemovalListener;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.library.ReadyCallback;
import com.calnovo.mobile.android.reader.modules.bitmaploader.PdfBitmapFactory;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.resources.ResourceBitmapLoader;
import com.calnovo.mobile.android.reader.session.AuthBroadcasts;
import com.calnovo.mobile.android.reader.util.BitmapCache;
import com.calnovo.mobile.android.reader.util.NetworkUtil;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;
import com.calnovo.mobile.android.reader.view.dialogs.OwnerActionClickListener;
import com.calnovo.mobile.android.reader.view.dialogs.TooltipPrefs;
import com.calnovo.mobile.android.reader.view.dialogs.TooltipType;
import com.calnovo.mobile.android.reader.view.issue.SmartSurfaceView;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * BrowseActivity responsible for loading all the necessary view components, setting up the appropriate views layout,
 * load the required resources for issue reading and responds to user input.
 */
public abstract class BrowseActivity extends IssueReadBaseActivity implements RenderListener, Refreshable,
      ViewportListener, ResourceListener, ReadyCallback, IssueRemovalListener {

   private static final  String                             TAG2               = BrowseActivity.class.getSimpleName();
   /**
    * Static, so one count is shared by every BrowseActivity in the process; starting at -1 lets
    * the first fresh onCreate bring it to 0, which passes the page-tip modulo test.
    */
   public static         int                                pageOpenCount      = -1;

   LibraryManager connectionMonitor;

   protected SmartSurfaceView surfaceView;
   TextView                                     leftPageLabel;
   TextView                                     rightPageLabel;
   Gallery         gallery;
   PageThumbnailAdapter galleryAdapter;
   ProgressBar       progressBar;
   FrameLayout       progressMarker;
   TextView          progressText;
   TextView          progressLabel;
   /**
    * Thumbnail cache handed to the surface view and the gallery adapter; it is built only in phone
    * mode, and it is cleared, stopped and dropped before each rebuild and released on destroy.
    */
   private BitmapCache thumbnailLoader;

   private BrowseActivity$TimeOutExceptionReceiver   timeOutReceiver;
   private BrowseActivity$OutOfMemoryErrorReceiver outOfMemoryReceiver;
   private TextView pageCountView;
   private Button actionButton;
   private int     screenHeight;
   private final String samsungReaderName = "Samsung Preloaded Reader";
   /**
    * Set false in onCreate for a viewable issue because handleIntent has just built the
    * thumbnails; onResume then skips one rebuild and sets it true, so every later resume rebuilds.
    */
   private       boolean  needsRepopulate;
   /**
    * Parsed from the browse_surface_gallery string resource; when false, gallery stays null and
    * onCreate starts with the chrome hidden.
    */
   private       boolean  galleryEnabled;
   /**
    * Holds View.VISIBLE or View.GONE for the toolbar chrome; toggleChrome reads it to choose
    * between showing and hiding.
    */
   int               chromeVisibility = View.GONE;
   boolean                                      pageTipEnabled   = true;
   /**
    * This is a hack and naive way to determine that there's only one
    * BrowseActivity active.
    */
   BrowseActivity activeActivity   = null;
   /**
    * Flag to determine if we've showed the out of memory message to the user
    */
   boolean                                      outOfMemoryShown = false;
   protected String pubIdKey  = "pub_id";
   protected String issueIdKey = "issue_id";
   /**
    * If the activity is restoring from state
    */
   private boolean   restoredFromState = false;
   /**
    * Page that was current when onCreate ran; onPageSelected hides the chrome on the first
    * different page and then sets this to -1.
    */
   private int savedPage;
   // Every this many page opens the page tip is shown.
   private final int pageTipInterval = 3;
   /**
    * Handle to hide/show the menu toolbar
    */
   Handler handler = new BrowseHandler(this);
   /**
    * Posted 5 seconds after resume when the chrome is visible; showing, hiding, touching and label
    * scheduling all remove it first.
    */
   final Runnable autoHideRunnable = new BrowseHideControlsTask(this);
   /**
    * Runnable for hiding page navigation labels
    */
   private final Runnable hideLabelsRunnable    = new BrowseNavButtonsRunnable(this);
   /**
    * Posted one second after a qualifying fresh open and removed in onPause and onDestroy, so the
    * tip never fires on a stopped screen.
    */
   private final Runnable pageTipRunnable       = new BrowseRefreshRunnable(this);
   private final Runnable showLabelsRunnable    = new BrowsePageUpdateRunnable(this);
   private final BrowseMenuRefreshRunnable updateButtonRunnable = new BrowseMenuRefreshRunnable(this);
   /**
    * Null means the page image size is unknown; loadPageDimensions or onResourceReady fill both,
    * and updatePageLabels needs them to position the labels.
    */
   private Integer imageHeight = null;
   private Integer imageWidth  = null;
   /**
    * Registered through AuthBroadcasts in onResume and unregistered in onPause.
    */
   private BroadcastReceiver connectivityReceiver = new BrowseFinishReceiver(this);
   /**
    * Order matters: restoredFromState must be known before choosing hidden or shown chrome, the
    * receivers take activeActivity as their host, and the page-open count advances only on a fresh
    * start, not on a restore.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {


      if (activeActivity != null) {
         return;
      }
      super.onCreate(savedInstanceState);
      restoredFromState = savedInstanceState != null;
      if (!SettingsPrefs.isReadSleepMode()) {
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
      galleryEnabled = Boolean.valueOf(getString(R.string.browse_surface_gallery));
      setContentView(R.layout.browse);
      activeActivity = this;
      timeOutReceiver = new BrowseActivity$TimeOutExceptionReceiver(this, activeActivity);
      outOfMemoryReceiver = new BrowseActivity$OutOfMemoryErrorReceiver(this, activeActivity);
      //  set up view variables
      if (surfaceView != null) {
         SmartSurfaceView.clearState();
      }

      surfaceView = (SmartSurfaceView) findViewById(android.R.attr.theme);
      surfaceView.setLayout((FrameLayout) findViewById(R.id.browse_layout));
      getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_bg));
      leftPageLabel = (TextView) findViewById(R.id.pageLabelLeft);
      rightPageLabel = (TextView) findViewById(R.id.pageLabelRight);
      pageCountView = (TextView) findViewById(R.id.browse_footer_item_no);
      actionButton = (Button) findViewById(R.id.btnAction);
      screenHeight = getWindowManager().getDefaultDisplay().getHeight();
      progressBar = (ProgressBar) findViewById(R.id.browse_nav_progress_bar);
      progressMarker = (FrameLayout) findViewById(R.id.browse_nav_progress_marker_layout);
      progressText = (TextView) findViewById(R.id.browse_nav_progress_marker_text);
      progressLabel = (TextView) findViewById(R.id.browse_nav_progress_text);

      if (galleryEnabled) {
         gallery = (Gallery) findViewById(R.id.browse_gallery);
         // When the resolved application name equals the reader-name constant field, the gallery
         // gets a different background resource.
         if ((((App) App.getContext()).resolveApplicationName(true).equals(samsungReaderName))) {
            findViewById(R.id.browse_gallery).setBackgroundResource(2131492867);
         }
      }
      if (restoredFromState || !galleryEnabled) {
         hideChrome(false);
      }
      else {
         showChrome(false);
      }
      connectionMonitor = LibraryManager.getInstance();
      // register with the library manager as its listener
      connectionMonitor.setListener(this);
      onCancel();
      if (!restoredFromState) {
         pageOpenCount++;
         if (pageTipEnabled && TooltipPrefs.isTooltipShown(TooltipType.PAGE_TIP)) {
            // With pageTipInterval 3 and the count starting at -1, the first, fourth and seventh
            // fresh opens (counts 0, 3, 6) post the tip after 1000 ms.
            if (pageOpenCount % pageTipInterval == 0) {
               handler.postDelayed(pageTipRunnable, 1000);
            }
         }
      }

      // handleIntent may finish the activity. The check below stops setup when no issue was
      // loaded.
      handleIntent(getIntent());
      if (issue == null) {
         finish();
         return;
      }
      if (issue.isSelected()) {
         issue.setActive(false);
      }
      if (issue.isViewable()) {
         loadPageDimensions();
         needsRepopulate = false;
         // Remembered so that onPageSelected can tell a real page change from the first selection.
         savedPage = issue.getCurrentPage();
      }
   }

   /**
    * Loads the issue, then either builds thumbnails and jumps to the current_page extra, or, for
    * an issue not yet viewable, attaches a BrowseDocumentCallback and starts a BrowseLoadThread at
    * minimum priority. The extra is read through getIntent(), which is why onNewIntent calls
    * setIntent first.
    */
   private void handleIntent(Intent intent) {
      loadIntent(intent);
      if (issue == null) {
         finish();
         return;
      }
      if (issue.isViewable()) {
         populateThumbnails();

         int savedInteger = getIntent().getIntExtra("current_page", -1);
         // Only positive values are applied, so a missing extra (-1) or page 0 keeps the issue's
         // own current page.
         if (savedInteger > 0) {
            issue.selectPage(savedInteger, true);
         }
      }
      else {
         issue.addListener(new BrowseDocumentCallback(this,issue));
         Thread loadThread = new BrowseLoadThread(this);
         loadThread.setPriority(Thread.MIN_PRIORITY);
         loadThread.start();
      }

   }


   protected final void populateThumbnails() {
      issue.updateDownloadStatus();

      // build our list of page data from the model
      ArrayList<PageKey> pages = new ArrayList<>();

      // One key per index from 0 up to getLastPageIndex() - 1; a last index of 12 gives 12 keys.
      for (int i = 0; i < issue.getLastPageIndex(); i++) {
         pages.add(new PageKey(i, issue.getPageId(i)));
      }
      //maximum amount of pages that the memory cache is filled with
      int    cacheSize = !galleryEnabled ? 6 : 20;

      //   if phone mode is on - enable thumbnails
      if (App.isPhoneMode()) {
         // The earlier cache is emptied and its prefetching stopped before a new one replaces it,
         // so it stops loading for the old page list.
         if (thumbnailLoader != null) {
            thumbnailLoader.clear();
            thumbnailLoader.stopPrefetching();
            thumbnailLoader = null;
         }
         BitmapFactory.Options options = new BitmapFactory.Options();
         thumbnailLoader = new BitmapCache(issue, pages, options, cacheSize);

      }
      // set up the page-thumbnail-adapter
      if (galleryEnabled && App.isPhoneMode()) {
         galleryAdapter = new PageThumbnailAdapter(this, pages, issue, thumbnailLoader);
         gallery.setAdapter(galleryAdapter);
         gallery.setOnItemClickListener(new ThumbnailClickListener(Objects.requireNonNull(galleryAdapter)));
         gallery.setOnTouchListener(new BrowseTouchListener(this));
         // Right-to-left issues start the strip at its last position, which the mirroring in
         // onPageSelected maps to page 0.
         if (issue.isRightToLeft()) {
            gallery.setSelection(issue.getLastPageIndex() - 1);
         }
      }
      // thumbnailLoader can still be null here when phone mode is off and no cache was built
      // before.
      surfaceView.setDocument(issue,thumbnailLoader);
      issue.listenersOf(SmartSurfaceView.class);

   }

   /**
    * Loads the page dimensions from the thumbnail of the first regular or anchor page
    */
   private void loadPageDimensions() {
      // only retrieve the width and height of the picture
      imageHeight = 0;
      imageWidth = 0;
      // Scans pages in order and stops at the first regular or anchor page whose thumbnail reports
      // a positive width and height.
      for (Page page : (List<Page>) issue.getPages()) {
         if (page.getFolio().equals("regular") || page.getFolio().equals("anchor")) {
            ThumbnailResource resource = ThumbnailResource.of(page.getPageIndex());
            BitmapFactory.Options options = new BitmapFactory.Options();
            // setup options for get dimensions only
            options.inJustDecodeBounds = true;
            if (issue.isPdf()) {
               PdfBitmapFactory.setResizePending(true);
            }
            // load the picture passing the options only to retrieve
            // dimensions not the whole picture
            ResourceBitmapLoader.loadThumbnail(issue, resource, options);
            imageHeight = options.outHeight;
            imageWidth = options.outWidth;
            if (imageHeight > 0 && imageWidth > 0) {
               // if one page is retrieved break from the loop

               break;
            }
         }
      }
      // When no page gave a usable size, both fields go back to null, so onResourceReady can fill
      // them later and updatePageLabels retries for PDFs.
      if (imageHeight <= 0 || imageWidth <= 0 ) {
         imageHeight = null;
         imageWidth = null;
         if (issue.isPdf()) {
            PdfBitmapFactory.setResizePending(true);
         }
      }
   }

   /**
    * Sets activeActivity before super.onStart and cancels the Navigator notification each time the
    * screen becomes visible.
    */
   @Override
   protected void onStart() {
      activeActivity = this;
      super.onStart();
      Navigator.cancelNotification();
   }

   /**
    * Everything registered here is removed in onPause or onStop, so additions must stay paired.
    * Visible chrome gets a 5-second auto-hide, and progress is refreshed only for a viewable
    * issue.
    */
   @Override
   protected void onResume() {
      super.onResume();
      if (needsRepopulate) {
         populateThumbnails();
      }
      needsRepopulate = true;
      // Paired with unregisterReceiver in onPause; Android throws IllegalArgumentException when
      // unregistering a receiver that is not registered.
      registerReceiver(timeOutReceiver, BrowseActivity$TimeOutExceptionReceiver.createIntentFilter());
      registerReceiver(outOfMemoryReceiver, BrowseActivity$OutOfMemoryErrorReceiver.createIntentFilter());
      AuthBroadcasts.registerDeauthReceiver(connectivityReceiver);
      // listen to model changed events and refresh UI when neccesary
      issue.addListener(this);
      issue.addListener(surfaceView);
      if (galleryEnabled && gallery != null && (PageThumbnailAdapter) gallery.getAdapter() != null) {
         ((PageThumbnailAdapter) gallery.getAdapter()).initExecutor();
      }
      applyReaderSettings();
      if (galleryEnabled && chromeVisibility == View.VISIBLE) {
         handler.postDelayed(autoHideRunnable, 5000);
      }
      if (issue.isViewable()) {
         refreshProgress();
      }
   }

   /**
    * Removes what onResume set up and saves the issue record through the library manager; visible
    * chrome is hidden with animation, so on return no auto-hide is posted.
    */
   @Override
   protected void onPause() {
      super.onPause();
      PdfBitmapFactory.prepare();
      // Removes any pending page tip so it cannot appear while paused.
      handler.removeCallbacks(pageTipRunnable);
      // unregister the timeout receiver
      unregisterReceiver(timeOutReceiver);
      unregisterReceiver(outOfMemoryReceiver);
      AuthBroadcasts.unregisterReceiver(connectivityReceiver);
      hidePageLabels();
      if (chromeVisibility == View.VISIBLE) {
         hideChrome(true);
      }
      connectionMonitor.saveIssueRecord(issue);

      if (galleryEnabled && gallery != null && (PageThumbnailAdapter) gallery.getAdapter() != null) {
         ((PageThumbnailAdapter) gallery.getAdapter()).shutdownExecutor();
      }
      issue.removeListener(surfaceView);
      surfaceView.onPause();

   }

   /**
    * The activity stays an issue listener until stop, while the surface view is removed earlier in
    * onPause.
    */
   @Override
   protected void onStop() {
      super.onStop();
      issue.removeListener(this);
   }

   /**
    * Removes library-manager listeners of this class only when there is no issue or no issue
    * label, then the issue's BrowseActivity and ResourceListener listeners, the thumbnail cache,
    * surface view state and the gallery adapter. The connection monitor's listener and
    * activeActivity are cleared last.
    */
   @Override
   protected void onDestroy() {
      handler.removeCallbacks(pageTipRunnable);
      super.onDestroy();
      if (connectionMonitor != null && (issue == null || issue.getIssueLabel() == null)) {
         connectionMonitor.removeListenersOfClass(BrowseActivity.class);
      }
      // remove listeners for BrowseActivity on the model
      if (issue != null) {
         issue.removeListenersOf(BrowseActivity.class);
         issue.removeListenersOf(ResourceListener.class);
      }
      if (thumbnailLoader != null) {
         thumbnailLoader.release();
         thumbnailLoader = null;
      }

      if (surfaceView != null) {
         surfaceView.refreshLayout();
      }
      if (surfaceView != null) {
         SmartSurfaceView.clearState();
      }

      if (galleryEnabled && gallery != null && (PageThumbnailAdapter) gallery.getAdapter() != null) {
         galleryAdapter = null;
         gallery.setAdapter(null);
      }

      timeOutReceiver = null;
      outOfMemoryReceiver = null;
      if (connectionMonitor != null) {
         connectionMonitor.setListener(null);
      }
      activeActivity = null;

   }

   /**
    * setIntent must come first because handleIntent reads the current_page extra through
    * getIntent().
    */
   @Override
   protected void onNewIntent(Intent intent) {
      setIntent(intent);
      handleIntent(intent);
   }

   /**
    * Re-reads the screen height and reapplies fit and zoom; labels are hidden because their
    * margins were computed for the old layout.
    */
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      screenHeight = getWindowManager().getDefaultDisplay().getHeight();
      surfaceView.onConfigurationChanged(newConfig);

      hidePageLabels();
      applyReaderSettings();
   }

   private void hidePageLabels() {
      handler.removeCallbacks(hideLabelsRunnable);
      leftPageLabel.setVisibility(View.GONE);
      rightPageLabel.setVisibility(View.GONE);
   }

   /**
    * Pages are fitted only in landscape, and zoom is reset on each call.
    */
   private void applyReaderSettings() {
      int currentPage = issue.getCurrentPage();

      if (issue.isRightToLeft() && !Navigator.isLandscape()) {
         Entitlement.isZoomable();
      }

      issue.setFitted(Navigator.isLandscape());
      issue.resetZoom();

   }

   final void updateTitle() {
      // set view data from model
      getActionBar().setTitle(issue.getDisplayName());
   }

   /**
    * Schedules showing the page number labels next to the displayed page and hiding them again
    */
   private void scheduleLabelHide() {
      // The show is posted without removing an earlier one, so quick successive calls each run it
      // after 500 ms.
      handler.postDelayed(showLabelsRunnable, 500);
      handler.removeCallbacks(hideLabelsRunnable);//postpone the hiding of the labels to 7 seconds from the last call
      handler.postDelayed(hideLabelsRunnable, 7000);
      // Any pending chrome auto-hide is dropped, so the toolbar stays until it is toggled or
      // hidden.
      handler.removeCallbacks(autoHideRunnable);
      refreshNavButton();
   }
   ///
   // update the page labels and their positions
   ///
   final void updatePageLabels(int position, int lastPageIndex) {
      int index = position;
      if (issue.isPdf() && (imageWidth == null || imageHeight == null || imageWidth <= 0 || imageHeight <= 0)) {
         loadPageDimensions();
      }
      else {
         leftPageLabel.setVisibility(View.GONE);
         rightPageLabel.setVisibility(View.GONE);
         boolean rtl = issue.isRightToLeft();
         // A left-to-right page 0 gets no first label. Otherwise landscape puts the current page
         // id at the left, and portrait, or a right-to-left index at or past lastPageIndex, puts
         // it at the right.
         if ((index > 0) || (rtl)) {
            if ((Navigator.isLandscape()) && (!rtl || index < lastPageIndex)) {
               leftPageLabel.setVisibility(View.VISIBLE);
               ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) leftPageLabel.getLayoutParams();
               lp.setMargins(surfaceView.getPageLeft(index, imageWidth, imageHeight) + 13, surfaceView.getPageTop
                     (index, imageHeight, imageWidth) + 13, 0, 0);
               leftPageLabel.setLayoutParams(lp);
               leftPageLabel.setText(this.issue.getCurrentPageId());
            }
            else {
               rightPageLabel.setVisibility(View.VISIBLE);
               ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rightPageLabel.getLayoutParams();
               lp.setMargins(0, surfaceView.getPageTop(index, imageHeight, imageWidth) + 13, surfaceView.getPageLeft
                     (index, imageWidth, imageHeight) + 13, 0);
               rightPageLabel.setLayoutParams(lp);
               rightPageLabel.setText(this.issue.getCurrentPageId());
            }
         }
         // In landscape the facing page label goes on the right, showing page index + 1 for
         // left-to-right and index - 1 for right-to-left. Example: left-to-right, index 4 and
         // lastPageIndex 10 give the current id on the left and page 5's id on the right.
         if ((Navigator.isLandscape()) && ((index <= lastPageIndex - 1 && !rtl) || (index > 0 && rtl))) {
            rightPageLabel.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rightPageLabel.getLayoutParams();
            lp.setMargins(0, surfaceView.getPageTop(index, imageHeight, imageWidth) + 13, surfaceView.getPageLeft
                  (index, imageWidth, imageHeight) + 13, 0);
            rightPageLabel.setLayoutParams(lp);
            if (rtl) {
               rightPageLabel.setText(this.issue.getPage(index - 1).getPageId());
            }
            else {
               rightPageLabel.setText(this.issue.getPage(index + 1).getPageId());
            }
         }
      }
   }

   /**
    * Responsible for displaying a tooltip warning which will display on the screen every time the page interval is met
    */
   final void showPageTip() {
      // Skipped for excerpt and preview subclasses. The tip layout is looked up by name from
      // page-tip-index, and the index advances only when the dialog is shown, alternating 0, 1, 0
      // because of the modulo 2.
      if (this instanceof ExcerptBrowseActivity) {
         return;
      }
      if (this instanceof PreviewBrowseActivity) {
         return;
      }
      //Holds the current states and typed preferences stored
      SharedPreferences settings = getSharedPreferences(TooltipPrefs.PREFS_NAME, MODE_PRIVATE);
      int tipNumber = settings.getInt("page-tip-index", 0);
      //check the current selected resource view that will correspond to a specific tip number
      int layoutId = getResources().getIdentifier(App.getContext().getPackageName() + ":layout/page_tip" + tipNumber, null, null);
      DialogFactory df = new DialogFactory(this);
      MessageDialog md = df.buildStandardDialog(TooltipType.PAGE_TIP, R.string.page_tip_title, layoutId, R.string
            .close, new OwnerActionClickListener(Objects.requireNonNull(df)));
      // While paused, nothing is shown and the index is kept, so the same tip is tried next time.
      if (!isPaused()) {
         md.showWhenActive(this);
         //user's preference editor
         SharedPreferences.Editor editor = settings.edit();
         //increment the tip number
         editor.putInt("page-tip-index", (tipNumber + 1) % 2);
         editor.commit();//users settings has been stored and can be recalled
      }

   }

   protected final void cancelAutoHide() {
      handler.removeCallbacks(autoHideRunnable);
   }

   /***
    * Called when the user touches the content; cancels the auto hide and toggles the chrome
    *
    * @param e the generated motion event by the user
    */
   public void onContentTouched(MotionEvent e) {
      handler.removeCallbacks(autoHideRunnable);
      toggleChrome(true);
   }

   /***
    * Called when content has been rendered.
    * We send a message of type redraw to update the UI of the chrome
    *
    * @param from the Entitlement that has been rendered

    */
   @Override
   public final void onRendered(Entitlement from) {
      // Only renders of the issue shown here trigger message 51; renders of other entitlements are
      // ignored.
      if (Entitlement.isSame(from, issue)) {
         // make sure this is running on the UI thread
         handler.sendEmptyMessage(51);
      }
   }

   @Override
   public void onScale(float scaleX, float scaleY, float scaleZ) {
   }

   @Override
   public final void onTranslate(float xDiff, float yDiff, float zDiff) {
   }

   /**
    * Maps a surface index to a gallery position by clamping to lastPageIndex - 1 and then
    * mirroring for right-to-left. Example with lastPageIndex 10: right-to-left index 2 becomes 7,
    * and index 12 clamps to 9 and becomes 0. The chrome check below uses the unclamped index.
    */
   @Override
   public void onPageSelected(int index, boolean fromSurface) {
      int pageIndex = index;
      int lastIndex = issue.getLastPageIndex();
      if (pageIndex >= lastIndex) {
         pageIndex = lastIndex - 1;
      }
      boolean rtl = issue.isRightToLeft();
      if (rtl) {
         pageIndex = (lastIndex - 1) - pageIndex;
      }
      if (gallery != null) {// gallery is null if the gallery is not enabled for this reader
         gallery.setSelection(pageIndex);
      }
      scheduleLabelHide();

      // Once any page other than savedPage is chosen, savedPage becomes -1, so every later change
      // with the chrome visible also hides it.
      if (galleryEnabled && chromeVisibility == View.VISIBLE) {
         if (index != savedPage) {
            // as the page changed, hide the chrome
            savedPage = -1;
            hideChrome(false);
         }
      }
   }

   @Override
   public final void onCancel() {
      handler.post(new BrowseStatusRunnable(this));
   }

   /**
    * Returns early when there is no issue or the activity is paused or finishing. The percentage
    * is truncated, so a progress of 0.456 gives 45. The marker update is posted to the nav view's
    * queue instead of running now.
    */
   protected final void refreshProgress() {
      if (issue == null || isPaused() || isFinishing()) {
         return;
      }
      if (progressBar != null) {
         int total = (int) ((issue.getProgress() * 100.00));
         // When DeviceInfo.hasConnection() is false or the device is on Wi-Fi, the value goes to the
         // secondary bar and the primary stays 0. Otherwise the roles are reversed.
         if (!DeviceInfo.hasConnection() || NetworkUtil.isOnWifi()) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(total);
         }
         else {
            progressBar.setProgress(total);
            progressBar.setSecondaryProgress(0);
         }
      }
      if (progressMarker != null) {
         findViewById(R.id.browse_nav).post(new BrowseControlsRunnable(this));
      }
      // once the issue is downloaded, hide the progress controls
      if (issue.isDownloaded()) {
         progressBar.setVisibility(View.GONE);
         progressLabel.setVisibility(View.GONE);
         setNavVisibility(View.GONE);
      }
      else {
         progressBar.setVisibility(View.VISIBLE);
         progressLabel.setVisibility(View.VISIBLE);
         setNavVisibility(View.VISIBLE);
      }
   }

   private void setNavVisibility(int visibility) {
      if (progressMarker != null) {
         progressMarker.setVisibility(visibility);
      }
   }

   /**
    * leftMargin is (gallery width - marker width) * percent / 100, multiplied before dividing so
    * integer math keeps precision. Example: widths 500 and 60 at progress 0.25 give 440 * 25 / 100
    * = 110 and the text 25%. gallery must be non-null and both views measured.
    */
   protected final void updateProgressMarker() {
      if (progressMarker != null) {
         RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressMarker.getLayoutParams();
         int padding = (int) (issue.getProgress() * 100.00);
         lp.leftMargin = (gallery.getMeasuredWidth() - progressMarker.getMeasuredWidth())
               * padding / 100;
         progressMarker.setLayoutParams(lp);
         if (progressText != null) {
            progressText.setText(String.format("%d", ((int) (issue.getProgress() * 100.00))) + "%");
         }
      }
   }

   /**
    * External resources reschedule the page labels. A thumbnail sets the image size only while
    * both fields are null and only for a regular or anchor page, so the first matching thumbnail
    * fixes the size even when its decode reports zero.
    */
   @Override
   public final void onResourceReady(Resource r) {
      if (r.getType().equals(ResourceType.EXTERNAL_RESOURCE)) {
         scheduleLabelHide();
      }
      if (r.getType().equals(ResourceType.THUMBNAIL) && imageHeight == null && imageWidth == null) {
         // load the picture passing the options only to retrieve
         // dimensions not the whole picture
         ThumbnailResource tr = (ThumbnailResource) r;
         for (Page page : (List<Page>) issue.getPages()) {
            if (page.getPageIndex() == tr.getPageIndex()
                  && (page.getFolio().equals("regular") || page.getFolio().equals("anchor"))) {
               BitmapFactory.Options options = new BitmapFactory.Options();// setup options for get dimensions only
               options.inJustDecodeBounds = true;
               ResourceBitmapLoader.loadThumbnail(issue, tr, options);
               imageHeight = options.outHeight;
               imageWidth = options.outWidth;
               break;
            }
         }
      }
   }

   @Override
   public final void onIssueRemoved(Entitlement entitlement) {
      App.postToHandler(entitlement, handler, this);
   }

   /**
    * Going offline during library-manager initialization shows the offline-fetch message; an
    * unfinished download gets its progress bar refreshed.
    */
   @Override
   public void onConnectionLost() {
      super.onConnectionLost();
      if (connectionMonitor.isInitializing()) {
         new DialogFactory(this).buildResourceMessageDialog(R.string.offline_issue_fetch).showWhenActive(this);
      }
      if (!issue.isDownloaded()) {
         refreshProgress();
      }
   }

   /**
    * The Wi-Fi-only message needs initialization in progress and an issue without a label;
    * progress is refreshed only when the device reports being on Wi-Fi.
    */
   @Override
   public void onWifiConnectionLost() {
      super.onWifiConnectionLost();
      if (connectionMonitor.isInitializing() && issue != null && issue.getIssueLabel() == null) {
         new DialogFactory(this).buildResourceMessageDialog(R.string.fetch_btn_wifi_only_msg).showWhenActive(this);
      }
      if (!issue.isDownloaded() && NetworkUtil.isOnWifi()) {
         refreshProgress();
      }
   }

   @Override
   public void onConnectionReestablished() {
      super.onConnectionReestablished();
      if (!issue.isDownloaded()) {
         refreshProgress();
      }
   }

   @Override
   protected void setActionBarFeature() {
      requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
   }

   /**
    * Sends message 1 instead of doing the work here, so it runs on the handler's thread.
    */
   @Override
   public final void onReady() {
      handler.sendMessage(handler.obtainMessage(1));
   }

   /**
    * Settings returns true even with no issue. Home has no break, so after finish it falls through
    * and returns the superclass result.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
      case R.id.menu_item_settings: {
         if (issue != null) {
            onSettingsRequested();
         }
         return true;
      }
      case android.R.id.home: {
         this.finish();
      }
      default: {
         return super.onOptionsItemSelected(item);
      }
      }
   }

   /**
    * Shows the action button only for a buyable, buy-enabled issue and attaches a fresh click
    * listener on each call; updateButtonRunnable is posted 100 ms later every time.
    */
   private void refreshNavButton() {

      if (issue != null && issue.isBuyable() && issue.isBuyEnabled()) {
         actionButton.setVisibility(View.VISIBLE);
         actionButton.setOnClickListener(new BrowseToolbarClickListener(this));
      }
      else {
         actionButton.setVisibility(View.GONE);
      }
      handler.postDelayed(updateButtonRunnable, 100);
   }

   protected void onSettingsRequested() {
   }

   /**
    * Loads the issue from the given intent.
    *
    * @param intent
    *           Intent to load from.
    */
   abstract void loadIntent(Intent intent);

   @Override
   public final void refresh() {
      refreshNavButton();
   }

   /**
    * Always hides the action bar and marks the issue inactive; the nav bar changes only when the
    * gallery exists and is visible.
    */
   private void hideChrome(boolean animated) {
      handler.removeCallbacks(autoHideRunnable);
      chromeVisibility = View.GONE;
      View navBar = findViewById(R.id.browse_nav);
      Animation a = null;
      if (animated) {
         a = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
      }
      getActionBar().hide();
      if (gallery != null && gallery.getVisibility() == View.VISIBLE) {
         if (animated) {
            navBar.startAnimation(a);
         }
         navBar.setVisibility(chromeVisibility);
      }
      if (issue != null) {
         issue.setActive(false);
      }
   }

   /**
    * Without a gallery, the action bar is shown but chromeVisibility ends as GONE, so toggleChrome
    * picks showChrome again and onResume posts no auto-hide.
    */
   private void showChrome(boolean animated) {
      handler.removeCallbacks(autoHideRunnable);
      chromeVisibility = View.VISIBLE;
      View navBar = findViewById(R.id.browse_nav);
      Animation a = null;
      if (animated) {
         a = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
      }
      getActionBar().show();
      if (gallery != null) {
         if (gallery.getVisibility() == View.VISIBLE) {
            if (animated) {
               navBar.startAnimation(a);
            }
            navBar.setVisibility(chromeVisibility);
         }
      }
      else {
         chromeVisibility = View.GONE;
      }
      if (issue != null) {
         issue.setActive(true);
      }
   }

   final void toggleChrome(boolean animated) {
      if (chromeVisibility != View.VISIBLE) {
         showChrome(true);
      }
      else {
         hideChrome(true);
      }
   }

   /**
    * The settings item is visible only when the issue is buyable and buy-enabled, the same test
    * refreshNavButton uses for the action button.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuItem settings = menu.findItem(R.id.menu_item_settings);
      if (settings != null) {
         settings.setVisible(issue != null && issue.isBuyable() && issue.isBuyEnabled());
      }
      return super.onCreateOptionsMenu(menu);
   }

}
