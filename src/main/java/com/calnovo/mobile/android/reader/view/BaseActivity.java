/*
 * Base activity that the reader's screens extend. It links each screen's lifecycle to analytics
 * sessions and an activity tracker, and registers the auth and connectivity receivers in onResume
 * and unregisters them in onPause. It also provides navigation helpers between the Explore, Shop
 * and Library sections. Several "try" helpers share one flow: when the session config still has to
 * load, they show the progress dialog, record a code in mNextActivity, register this activity as
 * config listener and start an async load. The config callbacks then unregister, may dismiss the
 * progress dialog, and post a message to mNewHandler or mDefaultHandler. The class also applies a
 * per-store locale, tracks shown dialogs, and restores one dialog after recreation.
 */
package com.calnovo.mobile.android.reader.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.shop.cart.ShopManager;
import com.calnovo.mobile.android.reader.module.DimensionModule;
import com.calnovo.mobile.android.reader.module.ModuleRegistry;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.session.AuthBroadcasts;
import com.calnovo.mobile.android.reader.session.ConfigListener;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.session.UserCredentials;
import com.calnovo.mobile.android.reader.util.AuthUtil;
import com.calnovo.mobile.android.reader.util.ConnectionListener;
import com.calnovo.mobile.android.reader.util.ConnectivityChangeReceiver;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;
import com.calnovo.mobile.android.reader.view.dialogs.UpdateDialogFragment;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;
import com.calnovo.mobile.android.reader.view.settingsnew.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

public class BaseActivity extends FragmentActivity implements ConfigListener, ConnectionListener, PausableDialogHost {
   protected static final int REQUEST_CODE_TOC = 0;
   protected static final int REQUEST_CODE_THUMNAIL_GRID = 1;
   protected static final int REQUEST_CODE_OPEN_BOOKMARK = 2;
   protected static final int REQUEST_CODE_LOGIN_SUBSCRIPTION = 997;
   protected static final int REQUEST_CODE_LOGIN_SINGLE_ISSUE = 998;
   protected static final int REQUEST_CODE_LOGIN = 999;
   protected static final int ACTIONBAR_DISPLAY_TIME = 5000;

   public static boolean mIHaveTriedToDeleteSomething = false;

   /**
    * Keyed by activity; each activity keeps its own dialogs by id. An activity's entry is removed
    * in onDestroy.
    */
   public static WeakHashMap managedDialogs = new WeakHashMap();

   private static final String LOG_TAG = "BaseActivity";

   static String currentIntentAction;

   /**
    * Records whether a user was signed in when onCreate ran. onResume compares it with the live
    * session to decide whether the options menu must be rebuilt.
    */
   boolean isAuthenticated;

   protected String mUrl;
   /**
    * One instance is shared by every activity. getGigyaService creates it lazily, using the first
    * activity that asks as its context.
    */
   private static com.gigya.socialize.android.c sGigyaService;

   /**
    * Maps two-letter country codes to flag drawables. It is shared by all instances and rebuilt
    * from scratch on each populateDetailsFlagMap call.
    */
   static HashMap sDetailsIsoToFlagMap;
   /**
    * Holds the locale code this activity's resources were set to in setCurrentLocale.
    * checkIneternationalStoreChanges compares it with the stored override to detect a store switch
    * made on another screen.
    */
   String mDisplayLocaleCode;

   /**
    * The builder is kept and reused across openings, while startInternationalStores creates a
    * fresh dialog from it each time.
    */
   AlertDialog.Builder mInternationalStoreBuilder;
   AlertDialog mInternationalStoreView;
   /**
    * Holds the newsstand id the store picker was opened for. onSaveInstanceState saves it so the
    * picker can reopen on the same id after recreation.
    */
   String mNewsStandId;
   int mInternationalStoreSelectionIndex = -1;
   /**
    * Keeps showSDCardFullDialog from stacking warnings. It is reset on every onResume, so the
    * warning can appear again once the activity comes back.
    */
   private boolean mIsSDCardFullShown = false;

   /**
    * Keys for the instance-state bundle written in onSaveInstanceState and read in
    * handleSavedState.
    */
   private static final String INTERNATIONAL_SHOP_SHOWN = "international_shop_shown";
   private static final String INTERNATIONAL_SHOP_CURRENT_STANDID = "international_shop_newsstandid";
   private static final String NEWS_STAND_ID = "news_stand_id";
   private static final String OPTION_MENU_IS_VISIBLE = "option_menu_is_visible";
   private static final String MANAGE_TIPS_IS_VISIBLE = "manage_tips_is_visible";
   private static final String SIGN_OUT_IS_VISIBLE = "sign_out_is_visible";

   /**
    * Set in onPause and cleared only on the non-verbose branch of onResume. While it is true,
    * showActivityProgressDialog does nothing.
    */
   private boolean mIsPaused;

   /**
    * Holds the MessageDialogs passed to registerDialog. onDestroy dismisses them and then sets the
    * list to null, so nothing may touch it after destruction.
    */
   List mShownDialogs = new ArrayList();

   /**
    * Progress dialog bookkeeping. The first flag turns on when a show is requested; the second
    * turns on only when onCreateDialog actually builds dialog 0. Dismissal needs both flags.
    */
   private boolean mIsShowingProgressDiag;
   private boolean mIsProgressDiagCreated = false;

   // The flag indicate whether this activity should listen configuration
   // load(Success/Fail)
   protected boolean mIsListenConfiguration = true;

   /**
    * Ensures SessionManager.addListener runs at most once between a register and the next
    * unregister.
    */
   private boolean mIsConfigurationListenerRegisted = false;

   /**
    * Stays at -1 until a "try" helper stores a code here just before starting a config load, so
    * the code is in place when the config callback posts its message.
    */
   protected int mNextActivity = -1;

   /**
    * Tells the config callbacks whether to dismiss the progress dialog once the load returns.
    * Every helper in this class sets it to true before loading.
    */
   protected boolean mIsHideProgressAfterConfigLoaded = true;

   /**
    * When non-null, sendMessage posts here instead of to mDefaultHandler. Each
    * registerConfigListener call overwrites it, possibly with null.
    */
   protected Handler mNewHandler = null;
   protected ConnectivityChangeReceiver mConnectivityReceiver = null;

   boolean mIsOptionMenuDisplayed = false;

   boolean mIsManageTipsDisplayed = false;

   private boolean mIsSignOutDisplayed = false;

   /**
    * Read from the "fromWidget" extra in onCreate. It survives the first onResume, which only
    * clears mIsFromCreate, but any later onResume and every onPause clear it.
    */
   protected boolean mIsFromWidget = false;

   protected boolean mIsFromCreate = true;

   protected Menu mStandardMenu = null;

   /**
    * True when onCreate received saved state, meaning the system is recreating the activity.
    */
   protected boolean mIsReinitActivity = false;

   protected Handler mDefaultHandler = new BaseActivityHandler(this);

   /**
    * Both receivers are registered with AuthBroadcasts in onResume and unregistered in onPause.
    */
   private BroadcastReceiver deauthenticationReceiver = new AuthResetReceiver(this);
   private BroadcastReceiver authenticationReceiver = new AuthenticationReceiver(this);
   
   /**
    * Whether the options menu should be opened after the saved state has been
    * restored.
    */
   boolean mShouldOpenMenu = false;
   
   /**
    * Caches a managed dialog under the given id.
    */
   public void addDialogToCache(int id, MessageDialog dialog) {
      // Creates the per-activity map on first use. Caching a second dialog under the same id
      // replaces the first. onDestroy removes this activity's whole entry.
      HashMap dialogs = (HashMap) managedDialogs.get(this);
      if (dialogs == null) {
         dialogs = new HashMap();
         managedDialogs.put(this, dialogs);
      }
      dialogs.put(id, dialog);
   }

   /**
    * Returns the cached dialog for the given id, or null if there is none.
    */
   public MessageDialog getDialogFromCache(int id) {
      // Returns null both when this activity has cached nothing and when the id is absent.
      HashMap dialogs = (HashMap) managedDialogs.get(this);
      return dialogs == null ? null : (MessageDialog) dialogs.get(id);
   }

   /**
    * Access other shown dialogs in this activity.
    */
   public List getShownDialogs() {
      // Callers get a read-only live view: later additions and removals in mShownDialogs show
      // through it, but callers cannot change the list.
      return Collections.unmodifiableList(mShownDialogs);
   }

   /**
    * @return the mUrl
    */
   public String getUrl() {
      return mUrl;
   }

   /**
    * @param mUrl
    *           the mUrl to set
    */
   public void setUrl(String mUrl) {
      this.mUrl = mUrl;
   }

   @Override
   public void registerDialog(MessageDialog dlg) {
      mShownDialogs.add(dlg);
      // This replaces any dismiss listener already set on the dialog, so a caller's own listener
      // must be set another way.
      dlg.setOnDismissListener(new DialogDismissRemover(this, dlg));
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Android calls this only for the configuration changes the activity declares it handles
      // itself. Each shown dialog re-renders its content, for example for the new orientation.
      for (MessageDialog dlg : (List<MessageDialog>) mShownDialogs) {
         dlg.renderContent();
      }
   }

   @Override
   public boolean isPaused() {
      return mIsPaused;
   }

   @Override
   protected void onStart() {
      super.onStart();
      // The analytics session starts in onStart and ends in onStop, so it spans the time the
      // activity is visible.
      FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
      com.urbanairship.h.a().l().a(this);
      // The tracker is set here and again in onResume, so it points at this activity both when it
      // becomes visible and when it regains focus after a dialog activity.
      ActivityTracker.getInstance().setCurrentActivity(this);
   }

   @Override
   protected void onStop() {
      super.onStop();
      FlurryAgent.onEndSession(this);
      com.urbanairship.h.a().l().b(this);
   }

   @Override
   protected void onResume() {
      // Runs before super.onResume, so a screen showing a stale store locale finishes and
      // relaunches before it resumes with old resources.
      checkIneternationalStoreChanges();

      super.onResume();
      AuthBroadcasts.registerAuthReceiver(authenticationReceiver);
      AuthBroadcasts.registerDeauthReceiver(deauthenticationReceiver);

      // Example: the first onResume after onCreate only flips mIsFromCreate to false and keeps
      // mIsFromWidget. Any later onResume clears mIsFromWidget.
      if (mIsFromCreate) {
         mIsFromCreate = false;
      } else {
         mIsFromWidget = false;
      }

      mIsSDCardFullShown = false;
      ActivityTracker.getInstance().setCurrentActivity(this);
      ContextHolder.getInstance().setContext(this);

      // In the verbose branch the connectivity receiver is not registered and mIsPaused is not
      // cleared. A dialog activity opens instead. onPause's catch absorbs the later unregister of
      // the never-registered receiver.
      if (App.isVerbose()) {
         App.setVerbose(false);
         startActivity(ActivityIntents.createDialogIntent(getString(R.string.debug_shutdown_message_title), getString(R.string.debug_shutdown_message_body)));
      } else {
         registerReceiver(mConnectivityReceiver, ConnectivityChangeReceiver.getConnectivityIntentFilter());

         App.disableDebugLogging();

         mIsPaused = false;

         // The menu is rebuilt only when the live sign-in state differs from the snapshot taken in
         // onCreate. The snapshot is not updated here.
         if (isAuthenticated != SessionManager.getInstance().hasCurrentUser()) {
            invalidateOptionsMenu();
         }
      }
   }

   private void checkIneternationalStoreChanges() {
      // Applies only to Explore- or Shop-tagged screens outside the library section. A change
      // counts only when both codes are non-null and differ ignoring case: "en_US" against "de_DE"
      // triggers a relaunch, and a null override never does.
      if (!SectionNavigator.isInLibrarySection() && (this instanceof ExploreTagInterface || this instanceof ShopTagInterface)) {
         String localeCodeLatest = SessionManager.getInstance().loadLocaleOverride();
         boolean bLocaleChanged = false;
         if (localeCodeLatest != null && mDisplayLocaleCode != null) {
            bLocaleChanged = !mDisplayLocaleCode.equalsIgnoreCase(localeCodeLatest);
         }

         if (bLocaleChanged) {
            // ShopMainActivity and ExploreActivity relaunch with their own intent, so they are
            // rebuilt under the new locale. Other tagged screens return to their section root. The
            // Shop check comes first, so a class tagged for both goes to the shop.
            finish();

            if (this instanceof ShopMainActivity || this instanceof ExploreActivity) {
               Intent intent = getIntent();
               startActivity(intent);
            } else if (this instanceof ShopTagInterface) {
               goShop();
            } else if (this instanceof ExploreTagInterface) {
               goExplore();
            }
         }
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);

      // The breadcrumb names the concrete subclass, not BaseActivity.
      String msg = this.getClass().getName() + " onCreate()";
      Crittercism.b(msg);
      // Applying the locale here updates the resources before any subclass inflates its layout
      // after super.onCreate returns.
      setCurrentLocale(SessionManager.getInstance().loadLocaleOverride());
      mIsReinitActivity = savedInstanceState != null;
      mIsFromWidget = getIntent().getBooleanExtra("fromWidget", false);
      // Android requires requestWindowFeature before setContentView, so it runs here, ahead of any
      // subclass layout.
      setActionBarFeature();
      mIsShowingProgressDiag = false;
      // The receiver is created once per instance here; onResume registers it and onPause
      // unregisters it.
      mConnectivityReceiver = new ConnectivityChangeReceiver(this);

      // handleSavedState may finish this activity and return early, or reopen one saved dialog.
      // Either way, the update check and the auth snapshot below still run.
      handleSavedState(savedInstanceState);
      
      // isTopLevelActivity returns false unless overridden, so only subclasses that opt in ever
      // show the update prompt.
      if (isTopLevelActivity() && UpdateDialogFragment.shouldShowUpdate()) {
         UpdateDialogFragment.newInstance().show(getSupportFragmentManager(), null);
      }
      
      isAuthenticated = SessionManager.getInstance().hasCurrentUser();
   }

   @Override
   protected void onPause() {
      // The progress dialog is dismissed and the config listener dropped before super.onPause. A
      // config load that finishes while paused therefore never reaches this activity, and
      // mNextActivity is left as it was.
      dismissActivityProgressDialog();
      unregisterConfigListener();
      super.onPause();

      // Debug logging stays enabled while paused; the non-verbose branch of onResume disables it
      // again.
      App.enableDebugLogging();

      AuthBroadcasts.unregisterReceiver(authenticationReceiver);
      AuthBroadcasts.unregisterReceiver(deauthenticationReceiver);

      // Unregistering a receiver that was never registered throws IllegalArgumentException, as
      // happens after a verbose-branch onResume.
      try {
         unregisterReceiver(mConnectivityReceiver);
      } catch (IllegalArgumentException e) {
         // mConnectivityReceiver has not been registered
      }

      mIsPaused = true;
      // After any pause both entry flags are false, so later resumes treat the activity as neither
      // freshly created nor opened from a widget.
      mIsFromCreate = false;
      mIsFromWidget = false;
   }

   @Override
   public void onConnectionReestablished() {
   };

   /**
    * For each module registered for the concrete class, this inflates the layout id returned by
    * getHeight into the container found by the id returned by getWidth, attaching it there. If the
    * class has no module list, nothing is inflated.
    */
   protected void attachModules() {
      ModuleRegistry registry = ModuleRegistry.getInstance();
      List<DimensionModule> modules = registry.getModules(this.getClass());
      if (modules != null) {
         LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         for (DimensionModule module : modules) {
            inflater.inflate(module.getHeight(), (ViewGroup) findViewById(module.getWidth()), true);
         }
      }
   }

   /* Hides the menu items that do not apply to this activity */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // The items are found only if a subclass inflated its menu before calling super. Any of them
      // may be missing from a given menu, hence the null checks.
      final MenuItem shopStoreItem = menu.findItem(R.id.option_menu_store);
      final MenuItem exploreItem = menu.findItem(R.id.option_menu_explore);
      final MenuItem myLibraryItem = menu.findItem(R.id.option_menu_library);
      final MenuItem searchItem = menu.findItem(R.id.option_menu_search);
      final MenuItem signOutItem = menu.findItem(R.id.sign_out_menu_item);
      final MenuItem bookmarkItem = menu.findItem(R.id.option_menu_bookmarks);

      if (!isTopLevelActivity()) {
         if (shopStoreItem != null) {
            shopStoreItem.setVisible(false);
         }
         if (exploreItem != null) {
            exploreItem.setVisible(false);
         }
         if (myLibraryItem != null) {
            myLibraryItem.setVisible(false);
         }
      }

      // Search stays visible only on a ShopSearchableActivity while search is enabled. For
      // example, a ShopSearchableActivity with search disabled still hides it.
      boolean shouldRemoveSearchButton = searchItem != null && (!(this instanceof ShopSearchableActivity) || !App.isSearchEnabled());
      if (shouldRemoveSearchButton) {
         searchItem.setVisible(false);
      }

      // This reads the live session rather than the isAuthenticated snapshot, so a menu rebuilt
      // after sign-in or sign-out matches the current state.
      boolean shouldRemoveAuthenticatedItems = !SessionManager.getInstance().hasCurrentUser();
      if (shouldRemoveAuthenticatedItems) {
         if (signOutItem != null) {
            signOutItem.setVisible(false);
         }
         if (bookmarkItem != null) {
            bookmarkItem.setVisible(false);
         }

      }

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   protected void onDestroy() {
      // The listener is dropped first so a late config result cannot reach a destroyed activity.
      // The dialog cache entry is removed, and every shown dialog is dismissed before the list is
      // cleared and nulled.
      unregisterConfigListener();
      managedDialogs.remove(this);
      if (mShownDialogs != null && mShownDialogs.size() > 0) {
         for (Object o : mShownDialogs) {
            MessageDialog dlg = (MessageDialog) o;
            dlg.dismiss();
         }
         mShownDialogs.clear();
         mShownDialogs = null;
      }

      mConnectivityReceiver = null;
      super.onDestroy();
      // This runs after super.onDestroy and only removes the managed progress dialog if both
      // progress flags are still set.
      removeActivityProgressDialog();
   }

   /* Handles item selections take the user to the correct activity */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Handled ids return true; any other id falls through to the superclass result.
      boolean result = true;
      switch (item.getItemId()) {
      case R.id.option_menu_explore: // Explore
         goExplore();
         break;

      case R.id.option_menu_store: // Shop Store
         tryGoShop();
         break;
      case R.id.option_menu_library: // My Library
         goLibrary();
         break;
      case R.id.setting_menu_settings:
         startActivity(new Intent(this, SettingsActivity.class));
         break;
      case R.id.option_menu_faq:
         startActivity(new Intent(this, HelpActivity.class));
         break;
      case R.id.sign_out_menu_item:
         goSignOut();
         break;
      case R.id.option_menu_bookmarks:
         startActivity(new Intent(this, BookmarkActivity.class));
         break;
      case android.R.id.home:
         goHome(this);
         break;
      default:
         result = super.onOptionsItemSelected(item);
         break;
      }
      return result;
   }

   protected void goSignInScreen() {
      startActivity(ActivityIntents.createLoginDefaultIntent());
   }

   protected void goShopBuyPage(String shopUrl) {
      startActivity(ActivityIntents.createShopBuyPageIntent(shopUrl));
   }

   /**
    * Go to Explore Page
    */
   protected void goExplore() {
      // Nothing happens when LibraryManager has no instance. The section is set before starting,
      // so goHome and the locale check in onResume see Explore as current.
      LibraryManager libraryMgr = LibraryManager.getInstance();
      if (libraryMgr != null) {
         SectionNavigator.setInExploreSection();
         startActivity(ActivityIntents.createExploreIntent());
      }
   }

   /**
    * Go to Category Page
    */
   protected void goExploreCategory() {

      // The progress dialog shows while the category screen starts; onPause dismisses it once this
      // activity is covered.
      showActivityProgressDialog();
      startActivity(ActivityIntents.createExploreCategoryIntent());
      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

   }

   /**
    * Go to Introduction Page
    */
   protected void goIntroduction(boolean returnToPrev) {
      Intent introductionIntent = ActivityIntents.introductionIntent;
      introductionIntent.putExtra("return_to_prev", returnToPrev);
      startActivity(introductionIntent);
   }

   protected void tryGoShop() {
      // The section is set to Shop even when the device is offline and only the warning appears.
      SectionNavigator.setInShopSection();
      if (!DeviceInfo.hasConnection()) {
         showWarnDialog(R.string.store_warn_title, R.string.warn_info__no_connectivity_store);
      } else if (SessionManager.getInstance().needsConfigLoad(true)) {
         showActivityProgressDialog();
         mIsHideProgressAfterConfigLoaded = true;
         // Passing null means the config result is posted to mDefaultHandler, with mNextActivity
         // set to 0.
         mNextActivity = 0;
         registerConfigListener(null);
         loadConfigAsync();
      } else {
         goShop();
      }
   }

   public void goIntroductionOverlay() {
      startActivity(ActivityIntents.introductionOverlayIntent);
   }

   /**
    * Go to Shop
    */
   protected void goShop() {
      startActivity(ActivityIntents.shopMainIntent);
   }

   /**
    * Go to interational Shops site
    * 
    * @param shopUrl
    */
   protected void goBuyIssue(String shopUrl) {
      // Without a user, the URL is stored in the private "com.calnovo.prefs" file under "shopUrl"
      // before the sign-in screen opens.
      UserCredentials user = SessionManager.getInstance().getCurrentUser();
      if (user != null) {
         if (user != null) {
            // Placeholders in the shop URL are filled from the signed-in user's extras before the
            // URL is opened.
            String finalUrl = Navigator.fillPlaceholders(shopUrl, user.getExtras());
            startActivity(ActivityIntents.createShopUrlIntent(finalUrl, true));
         }
      } else {
         // go to login page
         SharedPreferences settings = getSharedPreferences("com.calnovo.prefs", MODE_PRIVATE);
         SharedPreferences.Editor editor = settings.edit();
         editor.putString("shopUrl", shopUrl);
         editor.commit();

         goSignInScreen();
      }
   }

   /**
    * Go to My Library Page
    */
   protected void goLibrary() {
      // The section switches to Library even when the library is not opened, either because this
      // already is a LibraryActivity or because a signed-out user is sent to the welcome screen.
      SectionNavigator.setInLibrarySection();
      if (!(this instanceof LibraryActivity)) {
         if (checkSignInOrGoWelcome()) {
            Intent intent = ActivityIntents.createLibraryIntent();
            startActivity(intent);
         } else {
            return;
         }
      }

   }

   /**
    * Go to My Library Page with item
    * 
    * @param pubId
    *           - the publication ID
    * @param issueId
    *           - the issue ID
    */
   protected void goLibrary(String pubId, String issueId) {
      // Unlike goLibrary(), this does not check sign-in; it passes the publication and issue ids
      // as extras.
      Intent intent = ActivityIntents.createLibraryIntent();

      intent.putExtra("pub_id", pubId);
      intent.putExtra("issue_id", issueId);
      startActivity(intent);
   }

   protected void goHome(Activity activity) {
      // The soft keyboard is hidden first, so it does not stay on screen over the next activity.
      final View focusView = getCurrentFocus();
      if (focusView != null) {
         InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
      }

      // The type check and the welcome start use the activity argument, but the section branches
      // navigate from this activity. With no section recorded, the user lands in the Shop and that
      // section becomes current.
      if (activity instanceof WelcomeTagInterface) {
         // go Welcome screen
         activity.startActivity(ActivityIntents.welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
      } else {
         if (SectionNavigator.isInExploreSection()) {
            goExplore();
         } else if (SectionNavigator.isInLibrarySection()) {
            goLibrary();
         } else {
            SectionNavigator.setInShopSection();
            goShop();
         }
      }
   }

   /**
    * method to be called to navigate the user to the correct screen based on
    * their settings
    */
   public void goUserHomescreen() {

      // Setting 0 goes to Explore, 1 to Library (which may redirect to welcome when signed out)
      // and 2 to Shop. Any other value leaves the user where they are.
      final int homescreen = SettingsPrefs.getHomeScreen();

      switch (homescreen) {
      case 0:
         // Go Explore Screen
         goExplore();
         break;

      case 1:
         // Go My Library Screen
         goLibrary();
         break;

      case 2:
         // Go Shop Screen
         goShop();
         break;
      default:
         break;
      }
   }

   private void loadConfigAsyncThenGoInternationalStroes(boolean refreshConfig) {
      // The ConfigLoadCallback is a separate listener from this activity. It is added before the
      // load starts, and an in-flight load is joined rather than restarted.
      ConfigLoadCallback callback = new ConfigLoadCallback(this, refreshConfig);
      SessionManager.getInstance().addListener((Object) callback);
      if (!SessionManager.getInstance().isConfigLoading()) {
         SessionManager.getInstance().loadConfigAsync();
      }
   }

   /**
    * Go to Widget Categories Screen
    */
   protected void goWidgetCategories() {
      startActivity(ActivityIntents.widgetCategoriesIntent);
   }

   /**
    * Go to International Stores
    */
   protected void goInternationalStores() {
      // When config is missing, cached locale entries are cleared and a refreshing load starts
      // behind the progress dialog. Otherwise the picker opens at once for the user's own
      // newsstand.
      boolean needLoadConfig = !SessionManager.getInstance().isConfigLoaded();

      if (needLoadConfig) {

         showActivityProgressDialog();
         SessionManager.clearLocaleEntries();

         loadConfigAsyncThenGoInternationalStroes(true);
      } else {
         startInternationalStores(null);
      }
   }

   /**
    * Start the Inernational Stores popup
    */
   protected void startInternationalStores(String newsStandId) {

      // The shared locale list is sorted in place, so both the adapter below and any later reader
      // see the sorted order.
      Collections.sort(SessionManager.getLocaleEntries());

      // Passing null opens the picker for the user's newsstand; a restore passes the id saved
      // before recreation.
      if (newsStandId == null) {
         mNewsStandId = SessionManager.getUserNewsstandId();
      } else {
         mNewsStandId = newsStandId;
      }

      populateFlagMap();

      // Adapter listing the sorted international stores
      final StoreListAdapter localeListAdapter1 = new StoreListAdapter(this, this, R.layout.newsstand_list_element,
            R.id.radio_btn_id,
            SessionManager.getLocaleEntries()
      );

      // Start the current Store Listing
      if (mInternationalStoreBuilder == null) {
         mInternationalStoreBuilder = new AlertDialog.Builder(this);
      }

      mInternationalStoreBuilder.setTitle(R.string.select_store_menu);

      // The checked row starts at index 0, the first entry after sorting. Both listeners receive
      // this activity so they can act on the choice.
      mInternationalStoreBuilder.setSingleChoiceItems(localeListAdapter1, 0, new StoreSelectListener(this));

      mInternationalStoreBuilder.setPositiveButton(R.string.btn_alert_ok, new StoreChangeConfirmListener(this));

      // A new dialog is created on every call. The reused builder's title, items and button are
      // overwritten first, so earlier settings do not carry over.
      mInternationalStoreView = mInternationalStoreBuilder.create();

      mInternationalStoreView.show();
   }

   protected void populateDetailsFlagMap() {
      // A new map replaces the previous one on every call, so readers never see a partly updated
      // map.
      sDetailsIsoToFlagMap = new HashMap();
      sDetailsIsoToFlagMap.put("AR", R.drawable.ar_flag);
      sDetailsIsoToFlagMap.put("AU", R.drawable.au_flag);
      sDetailsIsoToFlagMap.put("BE", R.drawable.be_flag);
      sDetailsIsoToFlagMap.put("BR", R.drawable.br_flag);
      sDetailsIsoToFlagMap.put("CA", R.drawable.ca_flag);
      sDetailsIsoToFlagMap.put("CH", R.drawable.ch_flag);
      sDetailsIsoToFlagMap.put("CN", R.drawable.cn_flag);
      sDetailsIsoToFlagMap.put("DE", R.drawable.de_flag);
      sDetailsIsoToFlagMap.put("DK", R.drawable.dk_flag);
      sDetailsIsoToFlagMap.put("ED", R.drawable.ed_flag);
      sDetailsIsoToFlagMap.put("FI", R.drawable.fi_flag);
      sDetailsIsoToFlagMap.put("FR", R.drawable.fr_flag);
      sDetailsIsoToFlagMap.put("GB", R.drawable.gb_flag);
      sDetailsIsoToFlagMap.put("HK", R.drawable.hk_flag);
      sDetailsIsoToFlagMap.put("IN", R.drawable.in_flag);
      sDetailsIsoToFlagMap.put("IT", R.drawable.it_flag);
      sDetailsIsoToFlagMap.put("JP", R.drawable.jp_flag);
      sDetailsIsoToFlagMap.put("KR", R.drawable.kr_flag);
      sDetailsIsoToFlagMap.put("MX", R.drawable.mx_flag);
      sDetailsIsoToFlagMap.put("NL", R.drawable.nl_flag);
      sDetailsIsoToFlagMap.put("NO", R.drawable.no_flag);
      sDetailsIsoToFlagMap.put("NZ", R.drawable.nz_flag);
      sDetailsIsoToFlagMap.put("PT", R.drawable.pt_flag);
      sDetailsIsoToFlagMap.put("RU", R.drawable.ru_flag);
      sDetailsIsoToFlagMap.put("SE", R.drawable.se_flag);
      sDetailsIsoToFlagMap.put("SG", R.drawable.sg_flag);
      sDetailsIsoToFlagMap.put("TW", R.drawable.tw_flag);
      sDetailsIsoToFlagMap.put("US", R.drawable.us_flag);
      sDetailsIsoToFlagMap.put("ZA", R.drawable.za_flag);
   }

   static HashMap mFlagMap;

   /**
    * Populate the map using the NewsstandId as the key to the flag icon
    * resource ids
    */
   private void populateFlagMap() {
      // The map is built once per process and shared by all activities. Keys are newsstand id
      // strings, the same kind as mNewsStandId, and several ids can map to the same flag.
      if (mFlagMap == null) {
         mFlagMap = new HashMap();
         mFlagMap.put("244722203", R.drawable.ar_flag); // Argentina
         mFlagMap.put("244722205", R.drawable.au_flag); // Australia
         mFlagMap.put("ns180171", R.drawable.be_flag); // Belgium
         mFlagMap.put("ns71003", R.drawable.be_flag); // Belgium
         mFlagMap.put("244722206", R.drawable.br_flag); // Brazil
         mFlagMap.put("244722207", R.drawable.ca_flag); // Canada
         mFlagMap.put("283402695", R.drawable.ca_flag); // Canada
         mFlagMap.put("326501446", R.drawable.ch_flag); // Switzerland
         mFlagMap.put("329891086", R.drawable.ch_flag); // Switzerland
         mFlagMap.put("244722208", R.drawable.cn_flag); // China
         mFlagMap.put("244722213", R.drawable.de_flag); // Germany
         mFlagMap.put("94070111", R.drawable.dk_flag); // Denmark
         mFlagMap.put("244722225", R.drawable.ed_flag);
         mFlagMap.put("244722226", R.drawable.ed_flag);
         mFlagMap.put("112493581", R.drawable.fi_flag); // Finland
         mFlagMap.put("244722212", R.drawable.fr_flag); // France
         mFlagMap.put("244722230", R.drawable.gb_flag); // UK
         mFlagMap.put("244722214", R.drawable.hk_flag); // Hong Kong
         mFlagMap.put("ns71001", R.drawable.in_flag); // India
         mFlagMap.put("244722215", R.drawable.it_flag); // Italy
         mFlagMap.put("244722216", R.drawable.jp_flag); // Japan
         mFlagMap.put("ns180131", R.drawable.kr_flag); // South Korea
         mFlagMap.put("244722218", R.drawable.mx_flag); // Mexico
         mFlagMap.put("ns180101", R.drawable.nl_flag); // Netherlands
         mFlagMap.put("94069705", R.drawable.no_flag); // Norway
         mFlagMap.put("244722220", R.drawable.nz_flag); // New Zealand
         mFlagMap.put("ns180123", R.drawable.pt_flag); // Portugal
         mFlagMap.put("244722224", R.drawable.ru_flag); // Russia
         mFlagMap.put("94070104", R.drawable.se_flag); // Sweden
         mFlagMap.put("ns180133", R.drawable.sg_flag); // Singapore
         mFlagMap.put("96033131", R.drawable.tw_flag); // Taiwan
         mFlagMap.put("244722231", R.drawable.us_flag); // US
         mFlagMap.put("ns180071", R.drawable.za_flag); // South Africa
      }
   }

   /**
    * Go to forgot password page
    */
   public void tryGoForgotPassword() {
      if (!DeviceInfo.hasConnection()) {
         // Shows warning dialog
         showWarnDialog(-1, R.string.warn_info__no_connectivity);
      } else {
         goForgotPassword();
      }
   }

   /**
    * Go to forgot password page
    */
   protected void goForgotPassword() {
      startActivity(new Intent(this, ForgotPasswordActivity.class));
   }

   protected void goMore() {
      startActivity(ActivityIntents.settingsMenuIntent);
   }

   protected void tryGoFAQ() {
      goFAQ();
   }

   /**
    * Go to the FAQ Page
    */
   protected void goFAQ() {
      startActivity(new Intent(this, HelpActivity.class));
   }

   /**
    * Go to legal page
    */
   public void tryGoLegal() {
      if (!DeviceInfo.hasConnection()) {
         // Shows warning dialog
         showWarnDialog(-1, R.string.warn_info__no_connectivity);
      } else {
         // This follows the shared config flow with code 3, since goLegal reads its URL from the
         // loaded config.
         boolean needLoadConfig = SessionManager.getInstance().needsConfigLoad(true);
         if (needLoadConfig) {
            showActivityProgressDialog();
            mIsHideProgressAfterConfigLoaded = true;
            mNextActivity = 3;
            registerConfigListener(null);
            loadConfigAsync();
         } else {
            goLegal();
         }
      }
   }

   protected void goLegal() {
      // The config must already be loaded; tryGoLegal ensures that before calling here.
      String legalUrl = SessionManager.getInstance().getConfig().legalUrl;
      openWebView(legalUrl);
   }

   protected void goSignOut() {
      Navigator.showSignOutDialog(this);
   }

   /**
    * showManageTipsDialog
    */
   protected void goManageTips() {
      DialogFactory df = new DialogFactory(this);
      MessageDialog dlg = df.buildPreferenceDialog();
      dlg.showWhenActive(this);
      // The flag lets onSaveInstanceState record the open dialog so handleSavedState can reopen
      // it. The dismiss listener is attached after showWhenActive.
      mIsManageTipsDisplayed = true;
      dlg.setOnDismissListener(new ManageTipsDismissListener(this));
   }

   public void openWebView(String importanturl) {

      String theUrl = importanturl;
      // ACTION_VIEW hands the URI to whichever installed app handles it, usually a browser,
      // instead of an in-app view.
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(theUrl)));
   }

   protected void tryGoInternationalStores() {
      // Unlike the other config helpers, this checks isConfigLoaded rather than needsConfigLoad
      // and routes the result through mDefaultHandler, with mNextActivity set to 1.
      boolean needLoadConfig = !SessionManager.getInstance().isConfigLoaded();
      if (needLoadConfig) {
         showActivityProgressDialog();
         mIsHideProgressAfterConfigLoaded = true;
         mNextActivity = 1;
         registerConfigListener(mDefaultHandler);
         loadConfigAsync();
      } else {
         goInternationalStores();
      }
   }

   public void loadConfigAsync() {
      // A second load is not started while one is in progress; a listener registered beforehand
      // still receives that load's result.
      if (!SessionManager.getInstance().isConfigLoading()) {
         SessionManager.getInstance().loadConfigAsync();
      }
   }

   protected void setInternationalShopLocale() {

      // An existing pendingUrl is kept. Otherwise it is filled from the stored locale preference,
      // or the empty string when none is stored.
      if (SessionManager.pendingUrl == null) {
         SessionManager.pendingUrl = App.loadSharedPreference(DeviceInfo.localeKey, "");
      }

   }

   protected void setActionBarFeature() {
      requestWindowFeature(Window.FEATURE_ACTION_BAR);
   }

   public void showActivityProgressDialog() {
      // The flag is set as soon as the show task is posted, before it runs, so a second call is
      // ignored. Paused or finishing activities skip the show entirely.
      if (!mIsShowingProgressDiag && !isPaused() && !isFinishing()) {
         runOnUiThread(new ShowDialogTask(this));

         mIsShowingProgressDiag = true;
      }
   }

   public void dismissActivityProgressDialog() {
      // mIsProgressDiagCreated turns true only when onCreateDialog builds dialog 0, so a dismiss
      // issued before that point does nothing and leaves mIsShowingProgressDiag set.
      if (mIsShowingProgressDiag && mIsProgressDiagCreated) {
         try {
            runOnUiThread(new DismissDialogTask(this));

         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            // The show flag is cleared even if posting the task throws, so a later
            // showActivityProgressDialog can run again.
            mIsShowingProgressDiag = false;
         }
      }

   }

   private void removeActivityProgressDialog() {
      if (mIsShowingProgressDiag && mIsProgressDiagCreated) {
         try {
            // removeDialog drops the managed instance, so the next show makes onCreateDialog build
            // a fresh one; both flags are reset.
            removeDialog(0);
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            mIsShowingProgressDiag = false;
            mIsProgressDiagCreated = false;
         }
      }
   }

   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog dlg = null;
      switch (id) {
      // Id 0 is the activity's progress dialog. Building it is what marks the dialog as created
      // for the dismiss logic.
      case 0:
         mIsProgressDiagCreated = true;
         dlg = DialogFactory.buildProgressDialog(this);
         break;
      default:
         dlg = super.onCreateDialog(id);
      }

      return dlg;
   }

   public boolean isSDCardFullMsgShown() {
      return mIsSDCardFullShown;
   }

   public void showSDCardFullDialog() {
      // The warning shows at most once until the next onResume resets the flag.
      if (!mIsSDCardFullShown) {
         mIsSDCardFullShown = true;
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         AlertDialog dlg = builder.create();
         dlg.setIconAttribute(android.R.attr.alertDialogIcon);
         dlg.setTitle(R.string.sd_card_full_title);

         String message = getString(R.string.store_disk_full_warn);
         dlg.setMessage(message);
         dlg.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.alert_ok), new DismissDialogListener(this));

         dlg.show();
      }
   }

   public void goOfferActivity() {
      Intent intent = ActivityIntents.offerIntent;
      startActivity(intent);
      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
   }

   public void sendMessage(int what) {
      // The shorter overloads default arg1 and arg2 to 0 and data to null.
      sendMessage(what, 0, 0, null);
   }

   public void sendMessage(int what, int arg1) {
      sendMessage(what, arg1, 0, null);
   }

   public void sendMessage(int what, int arg1, int arg2, Object data) {
      // The message goes to mNewHandler when registerConfigListener left one there, and otherwise
      // to mDefaultHandler.
      if (mNewHandler == null) {
         mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(what, arg1, arg2, data));
      } else {
         mNewHandler.sendMessage(mNewHandler.obtainMessage(what, arg1, arg2, data));
      }
   }

   @Override
   public void onConfigLoadError(int errorCode) {
      // Failures post 3010 with the error code as arg1, and onConfigLoadFinishedWError uses -1.
      // Success posts 3000. In each case the cleanup runs before the message is sent.
      cleanWhenLoadConfigReturn();
      sendMessage(3010, errorCode);
   }

   @Override
   public void onConfigLoadFinishedWError() {
      cleanWhenLoadConfigReturn();
      sendMessage(3010, -1);
   }

   @Override
   public void onConfigLoaded() {
      cleanWhenLoadConfigReturn();
      sendMessage(3000);
   }

   private void cleanWhenLoadConfigReturn() {
      // The listener is always removed, so one registration receives only one load result.
      unregisterConfigListener();
      if (mIsHideProgressAfterConfigLoaded) {
         dismissActivityProgressDialog();
      }
   }

   public final synchronized void registerConfigListener(Handler newHandler) {
      // The handler is replaced on every call, even when the listener is already registered or
      // listening is disabled. With mIsListenConfiguration false no callback arrives, and the
      // progress dialog stays up until onPause.
      mNewHandler = newHandler;
      if (mIsListenConfiguration && !mIsConfigurationListenerRegisted) {
         mIsConfigurationListenerRegisted = true;
         SessionManager.getInstance().addListener(this);
      }
   }

   /**
    * This is synchronized with registerConfigListener, so the flag and SessionManager's listener
    * set stay in step when called from different threads.
    */
   public final synchronized void unregisterConfigListener() {
      if (mIsConfigurationListenerRegisted) {
         SessionManager.getInstance().removeListener(this);
         mIsConfigurationListenerRegisted = false;
      }
   }

   public void showWarnDialog(int tlResId, int contentResId) {
      // Any negative title id selects the default warning title.
      if (tlResId < 0) {
         tlResId = R.string.warn_info;
      }
      runOnUiThread(new ShowDialogRunnable(this, contentResId, tlResId));
   }

   public void showVersionNotSupportDialog() {
      runOnUiThread(new ShowProgressDialogRunnable(this));
   }

   public void tryUpgrade() {
      // Unlike the other helpers, this always reloads config without checking needsConfigLoad,
      // using code 6 and mDefaultHandler.
      showActivityProgressDialog();
      mIsHideProgressAfterConfigLoaded = true;
      mNextActivity = 6;
      registerConfigListener(mDefaultHandler);
      loadConfigAsync();
   }

   @Override
   public void onConnectionLost() {

   }

   @Override
   public void onWifiConnectionLost() {
   }

   public void setCurrentLocale(String localeCode) {
      // The override is applied only when it is non-null, the screen is Explore- or Shop-tagged,
      // and it differs from the device default ignoring case. Example: override "fr_FR", device
      // "en_US" on a Shop screen gives French resources and mDisplayLocaleCode "fr_FR". Otherwise
      // mDisplayLocaleCode becomes "en_US" and the resources are reset.
      String defaultLocaleCode = Locale.getDefault().toString();
      boolean configHasBeenLoaded = localeCode != null;
      boolean internationalClass = this instanceof ExploreTagInterface || this instanceof ShopTagInterface;
      if (configHasBeenLoaded && internationalClass && !localeCode.equalsIgnoreCase(defaultLocaleCode)) {
         mDisplayLocaleCode = localeCode;
         Configuration config = getResources().getConfiguration();

         if (config != null) {
            Locale selectedLocale = getLocaleFromCode(mDisplayLocaleCode);
            if (selectedLocale != null) {
               config.locale = selectedLocale;
            }
            // The shared Configuration object is changed in place and pushed to the base context's
            // resources, so later lookups in this process use the new locale.
            getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
         }
      } else {
         mDisplayLocaleCode = defaultLocaleCode;
         setDefaultLocale();
      }
   }

   public static Locale getLocaleFromCode(String localeCode) {
      Locale mLocale = null;
      if (localeCode != null && localeCode.length() > 0) {
         // Two store codes are rewritten before splitting on "_". The first part becomes the
         // lowercased language and the second the uppercased country, so "jp_JA" becomes "ja_JP"
         // and then Locale("ja", "JP"). A null or empty code returns null.
         if (localeCode.equalsIgnoreCase("jp_JA")) {
            localeCode = "ja_JP";
         } else if (localeCode.equalsIgnoreCase("kr_KR")) {
            localeCode = "ko_KR";
         }

         String[] localeCodes = localeCode.split("_");
         mLocale = new Locale(localeCodes[0].toLowerCase(), localeCodes[1].toUpperCase());
      }
      return mLocale;
   }

   public void setDefaultLocale() {
      Configuration config = getResources().getConfiguration();
      if (config != null) {
         // This resets the resources to the device default, undoing any store locale set earlier
         // by setCurrentLocale.
         config.locale = Locale.getDefault();
         getResources().updateConfiguration(config, getResources().getDisplayMetrics());
      }
   }

   protected boolean checkConnection() {
      return DeviceInfo.hasConnection();
   }

   public void showOfflineMessage() {
      AuthUtil.showMessageIfOffline(this);
   }

   public boolean checkHasConnectionOrShowOfflineMessage() {
      // Returns the negation of AuthUtil.showMessageIfOffline, which may show the offline message
      // as a side effect.
      return !AuthUtil.showMessageIfOffline(this);
   }

   public boolean checkSignInOrGoWelcome() {
      // Returns false after starting the welcome screen, so callers such as goLibrary should stop
      // and open nothing else.
      if (!SessionManager.getInstance().hasCurrentUser()) {
         Intent welcomeIntent = ActivityIntents.createWelcomeDefaultIntent();
         startActivity(welcomeIntent);
         return false;
      }
      return true;
   }

   public com.gigya.socialize.android.c getGigyaService() {
      if (sGigyaService == null) {
         // The first caller becomes the context of the shared instance, and every later activity
         // receives that same object.
         sGigyaService = new com.gigya.socialize.android.c(SessionManager.getInstance().getGigyaApiKey(), this);
      }
      com.gigya.socialize.android.c.a = true;
      return sGigyaService;
   }

   public static com.gigya.socialize.android.c getExistingGigyaService() {
      return sGigyaService;
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Each dialog state is saved under its own key, and the default newsstand id is saved
      // whenever it is known.
      if (mInternationalStoreView != null) {
         // isShowing is saved, so a picker that was built but since closed saves false. The other
         // flags are written only when true, which reads back the same because restore defaults to
         // false.
         outState.putBoolean(INTERNATIONAL_SHOP_SHOWN, mInternationalStoreView.isShowing());
         outState.putString(INTERNATIONAL_SHOP_CURRENT_STANDID, mNewsStandId);
      }
      if (mIsOptionMenuDisplayed) {
         outState.putBoolean(OPTION_MENU_IS_VISIBLE, mIsOptionMenuDisplayed);
      }
      if (mIsManageTipsDisplayed) {
         outState.putBoolean(MANAGE_TIPS_IS_VISIBLE, mIsManageTipsDisplayed);
      }
      if (mIsSignOutDisplayed) {
         outState.putBoolean(SIGN_OUT_IS_VISIBLE, mIsSignOutDisplayed);
      }
      // The default shop id is saved whenever it is known; handleSavedState compares it with the
      // active newsstand on recreation.
      String defaultNewsstandId = ShopManager.getDefaultShopId();
      if (defaultNewsstandId != null) {
         outState.putString(NEWS_STAND_ID, defaultNewsstandId);
      }
   }

   private void handleSavedState(Bundle savedInstanceState) {
      if (savedInstanceState != null) {
         // Keeps the keyboard in whatever state it had before recreation.
         getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
         // Shop screens other than ShopMainActivity finish when the saved id no longer matches. An
         // active null with a saved id finishes; two ids differing ignoring case finish; a missing
         // saved id keeps the screen. Returning early skips restoring any dialog.
         boolean multiNewsstand = this instanceof ShopTagInterface && !(this instanceof ShopMainActivity);
         String newsstandId = SessionManager.getActiveNewsstandId();
         String savedNewsstandId = savedInstanceState.getString(NEWS_STAND_ID);
         if (multiNewsstand) {
            boolean notEquals = newsstandId == null && savedNewsstandId != null || newsstandId != null && savedNewsstandId != null
                  && !newsstandId.equalsIgnoreCase(savedNewsstandId);
            if (notEquals) {
               finish();
               return;
            }
         }

         // At most one dialog is restored, in this order: store picker, options menu, manage tips,
         // sign-out. If tips and sign-out were both saved, only tips reopens. The menu is only
         // flagged through mShouldOpenMenu for later opening.
         boolean shouldOpenAlertDialog = savedInstanceState.getBoolean(INTERNATIONAL_SHOP_SHOWN, false);
         if (shouldOpenAlertDialog) {
            startInternationalStores(savedInstanceState.getString(INTERNATIONAL_SHOP_CURRENT_STANDID));
         }

         if (!shouldOpenAlertDialog) {
            if (savedInstanceState.getBoolean(BaseActivity.OPTION_MENU_IS_VISIBLE, false)) {
               this.mShouldOpenMenu = true;
               shouldOpenAlertDialog = true;
            }
         }

         if (!shouldOpenAlertDialog) {
            if (savedInstanceState.getBoolean(BaseActivity.MANAGE_TIPS_IS_VISIBLE, false)) {
               shouldOpenAlertDialog = true;
               goManageTips();
            }
         }

         if (!shouldOpenAlertDialog) {
            if (savedInstanceState.getBoolean(BaseActivity.SIGN_OUT_IS_VISIBLE, false)) {
               shouldOpenAlertDialog = true;
               goSignOut();
            }
         }
      }
   }

   public void setIsSignOutDisplayed(boolean b) {
      // Lets the sign-out dialog record its visibility so onSaveInstanceState can save it and
      // handleSavedState can reopen it.
      mIsSignOutDisplayed = b;
   }

   public static void setInLibrarySection() {
      // These static wrappers let code without a BaseActivity instance switch the current section.
      SectionNavigator.setInLibrarySection();
   }

   public static void setInShopSection() {
      SectionNavigator.setInShopSection();
   }

   public static void setInExploreSection() {
      SectionNavigator.setInExploreSection();
   }

   protected void showError(int idMessage) {
      // The error dialog is posted to the UI thread, so callers on worker threads can use this.
      runOnUiThread(new ShowErrorDialogRunnable(this, idMessage));
   }

   /**
    * encapsulated method allows checking quickly if there is a network
    * connection
    * 
    * @return boolean indicates whether or not we are connected
    */
   public boolean isNetworkConnected() {
      // With no active network, such as in airplane mode, this returns false without asking the
      // network about its state.
      ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      if (activeNetwork == null) {
         return false;
      } else {
         return activeNetwork.isConnected();
      }
   }

   protected boolean isLeavingApplication() {
      ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
      // Returns true only when the top activity of the most recent task belongs to another
      // package; an empty task list counts as still inside the app.
      List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
      if (!runningTaskInfo.isEmpty()) {
         String topPackage = runningTaskInfo.get(0).topActivity.getPackageName();
         return !topPackage.equals(getPackageName());
      }
      return false;
   }

   protected void sendExitNotification() {
      // Posts an auto-cancelling notification with id 1 whose tap opens a fixed web address.
      // Posting again replaces the earlier notification rather than adding another.
      NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.surveymonkey.com/s/mobile_alpha_survey")), 0);

      Notification mNotification = new Notification(R.drawable.notification_icon, "Newsreader Alpha Survey", System.currentTimeMillis());
      mNotification.setLatestEventInfo(this, "Newsreader Alpha Survey", "Please don't forget to take the survey.", pendingIntent);

      mNotification.flags = Notification.FLAG_AUTO_CANCEL;
      final int HELLO_ID = 1;
      notificationManager.notify(HELLO_ID, mNotification);
   }

   protected void hideMenuNavigation(Menu standardMenu) {
      // Hides whichever of the explore, store and library items this menu contains.
      final MenuItem shopStoreItem = standardMenu.findItem(R.id.option_menu_explore);
      final MenuItem exploreItem = standardMenu.findItem(R.id.option_menu_store);
      final MenuItem myLibraryItem = standardMenu.findItem(R.id.option_menu_library);

      if (shopStoreItem != null) {
         shopStoreItem.setVisible(false);
      }
      if (exploreItem != null) {
         exploreItem.setVisible(false);
      }
      if (myLibraryItem != null) {
         myLibraryItem.setVisible(false);
   }
   }

   protected boolean isTopLevelActivity() {
      // Returns false by default. Top-level subclasses override it to keep the navigation menu
      // items, show the update prompt and have no Up arrow.
      return false;
   }

   public boolean isProgressBarShowing() {
      return mIsShowingProgressDiag;
   }
   
   public boolean isOffline() {
      // Uses the same call as showOfflineMessage, so checking may also show the offline message.
      return AuthUtil.showMessageIfOffline(this);
   }
   
   /** Sets up the action bar Up navigation after the content view is set. */
   @Override
   public void setContentView(int layoutId) {
      // Every setContentView overload configures the action bar after the content is set.
      super.setContentView(layoutId);
      initActionBar();
   }
   
   @Override
   public void setContentView(View view, ViewGroup.LayoutParams params) {
      super.setContentView(view, params);
      initActionBar();
   }
   
   @Override
   public void setContentView(View view) {
      super.setContentView(view);
      initActionBar();
   }
   
   private void initActionBar() {
      // getActionBar is null when the window has no action bar. Top-level screens get no Up arrow
      // and no clickable home button.
      if (this.getActionBar() != null) {
         this.getActionBar().setDisplayHomeAsUpEnabled(!isTopLevelActivity());
         this.getActionBar().setHomeButtonEnabled(!isTopLevelActivity());
      }
   }
}
