/*
 * Base list screen that loads the session config behind a loading dialog and turns the result into
 * a handler message. startLoading shows the dialog, registers the activity as a config listener
 * and starts an async load if none is running. Each config callback then unregisters, dismisses
 * the dialog when dismissOnLoad is set, and posts CONFIG_LOADED or SHOW_ERROR to the attached
 * handler. It also re-renders registered message dialogs on configuration changes, tracks a paused
 * flag for dialog hosts, and routes action bar items to the login, library and welcome screens.
 */
package com.calnovo.mobile.android.reader.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.crittercism.app.Crittercism;
import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.session.ConfigListener;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base list activity; loads the config and shows the loading and error
 * dialogs.
 */
@SuppressWarnings("rawtypes")
public class BaseListActivity extends ListActivity implements ConfigListener, PausableDialogHost {

  /**
   * Raw list filled by registerDialog; onConfigurationChanged casts each entry back to
   * MessageDialog and re-renders it, so only MessageDialogs may go in.
   */
  List dialogs = new ArrayList();

  /**
   * The Constant diag_progress.
   */
  private static final int diag_progress = 0;

  /**
   * The dialog created.
   */
  private boolean dialogCreated = false;

  /**
   * The dialog showing.
   */
  private boolean dialogShowing;

  /**
   * Auto registar.
   */
  protected boolean autoRegister = true;

  /**
   * Registered for.
   */
  private boolean registered = false;

  /**
   * The Constant CONFIG_LOADED.
   */
  private static final int CONFIG_LOADED = 3000;

  /**
   * The Constant SHOW_ERROR.
   */
  private static final int SHOW_ERROR = 3010;

  /**
   * The loading state CONFIG | BUNDLE | LIBRARY | CATALOG | WEBCATALOG |
   * WEBLIBRARY.
   */
  protected int loadingState = -1;

  /**
   * Whether the loading dialog is dismissed when the config load ends.
   */
  protected boolean dismissOnLoad = true;

  protected Intent launchIntent; 
  
  /**
   * The target handler.
   */
  private android.os.Handler targetHandler = null;
  
  /**
   * The ui handler.
   */
  protected android.os.Handler uiHandler = new MessageHandler(this);

  /**
   * Title of activity.
   */
  protected String screenTitle;

  static String screenName;

  @Override
  public void registerDialog(MessageDialog dialog) {
    dialogs.add(dialog);
    dialog.setOnDismissListener(new DialogDismissListener(this, dialog));
  }

  /**
   * Sets the title.
   * 
   * @param title
   *          the new title
   */
  public final void setScreenTitle(String title) {
    screenTitle = title;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    for (Iterator itr = dialogs.iterator(); itr.hasNext(); ) {
      MessageDialog dialog = (MessageDialog) itr.next();
      dialog.renderContent();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Crittercism.b(this.getClass().getName() + " onCreate()");
  }

  @Override
  public boolean isPaused() {
    // Reads the flag set true in onPause; onResume clears it only on the non-verbose branch, so a
    // resume that shows the debug-mode dialog leaves it true.
    return paused;
  }
  
  /** flag indicating if activity has been paused.  */
  private boolean paused;
  
  @Override
  protected void onResume() {
      super.onResume();
      // Each resume stores this activity in the ContextHolder singleton.
      ContextHolder.getInstance().setContext(this);
      // In verbose mode the flag is switched off once and a dialog activity announces that debug
      // mode is off; otherwise debug logging is disabled.
      if (App.isVerbose()) {
          App.setVerbose(false);
          startActivity(ActivityIntents.createDialogIntent(
                  getString(R.string.message_debug_mode),
                  getString(R.string.message_debug_mode_off)));
      } else {
          App.disableDebugLogging();
        paused = false;
      }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Debug logging is turned back on while the activity is paused, the counterpart of the disable
    // call in onResume.
    App.enableDebugLogging();
    paused = true;
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    // Any view set through this overload also gets the action bar's up affordance.
    getActionBar().setDisplayHomeAsUpEnabled(true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Each handled item returns true to consume the selection; unknown ids fall through to the
    // platform.
    switch (item.getItemId()) {
    case R.id.action_library:
      startActivity(ActivityIntents.createLibraryIntent());
      return true;
    case R.id.action_welcome:
      openWelcome();
      return true;
    case R.id.action_settings:
        Navigator.showSignOutDialog(this);
        return true;
    case R.id.action_login:
        Navigator.startLogin(this);
        return true;
    // The home button goes to the library in grid mode and to welcome in single mode.
    // Otherwise it resets ViewState and starts login.
    case android.R.id.home:
      if (ViewState.isGrid()) {
        startActivity(ActivityIntents.createLibraryIntent());
        return true;
      } else if (ViewState.isSingle()) {
        openWelcome();
        return true;
      } else {
        ViewState.setDefault();
        Navigator.startLogin(this);
        return true;
      }
    default:
      return super.onOptionsItemSelected(item);
    }
  }

  protected final void openMainMenu() {
	  Navigator.startLogin(this);
  }
  
  private void openWelcome() {
    // A signed-in user goes to the home screen; with no current user the welcome intent is
    // started.
    if (SessionManager.getInstance().getCurrentUser() != null) {
      startActivity(ActivityIntents.homeIntent());
    } else {
      startActivity(ActivityIntents.welcomeIntent);
    }
  }
  
  /**
   * Opens the web catalog in a browser.
   */
  
  protected final void openWebLink() {
    // Open Catalog Webpage here
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SessionManager.getInstance()
                                                                         .getConfig().browseUrl)));
  }

  protected final void showChoiceDialog() {
    SessionManager.getInstance();
    // The preselected row is the index for the stored locale key, read with an empty default when
    // nothing is saved.
    int choiceItem = SessionManager.getLocaleIndex(App.loadSharedPreference(
        DeviceInfo.localeKey, ""));
    final CharSequence[] locales = SessionManager.localeNames;

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.title_language_settings);
    builder.setSingleChoiceItems(locales, choiceItem, new ItemSelectListener(
            this, locales))
            .setPositiveButton(R.string.button_ok, new PurchaseClickListener(
                    this)).show();
  }

  public final void showLoadingDialog() {
    // The dialogShowing guard keeps repeated calls from showing the progress dialog twice.
    if (!dialogShowing) {
      showDialog(diag_progress);
      dialogShowing = true;
    }
  }

  public final void dismissLoadingDialog() {
    // dialogCreated is only set once the platform has built the dialog through onCreateDialog; the
    // finally block clears dialogShowing even if dismissDialog throws, so a later
    // showLoadingDialog can show it again.
    if (dialogShowing && dialogCreated) {
      try {
        dismissDialog(diag_progress);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        dialogShowing = false;
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onCreateDialog(int)
   */
  @Override
  protected Dialog onCreateDialog(int d) {
    Dialog result;
    switch (d) {
    case diag_progress:
      // Marks that the managed progress dialog exists, which dismissLoadingDialog and onDestroy
      // check before touching it.
      dialogCreated = true;
      result = DialogFactory.buildProgressDialog(this);
      break;
    default:
      result = super.onCreateDialog(d);
      break;
    }
    return result;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A showing progress dialog is removed outright, and both flags are reset even if removal
    // throws.
    if (dialogShowing && dialogCreated) {
      try {
        removeDialog(diag_progress);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        dialogCreated = false;
        dialogShowing = false;
      }
    }

  }

  /**
   * Send error code.
   * 
   * @param error
   *          the error
   */
  private void sendErrorCode(int error, int what) {
    // Only the what argument reaches the message, as arg1 under SHOW_ERROR; for example
    // onConfigLoadError(42) posts what 3010 with arg1 42, and the finished-with-error path posts
    // arg1 -1.
    dispatchMessage(SHOW_ERROR, what, 0, null);
  }

  private void dispatchMessage(int what, int arg1, int arg2, Object data) {
    // Messages go to the handler set by attachHandler, or to uiHandler before one is attached;
    // arg2 is always 0 and the object always null, whatever is passed in.
    if (targetHandler == null) {
      uiHandler
          .sendMessage(uiHandler.obtainMessage(what, arg1, 0, null));
    } else {
      targetHandler.sendMessage(targetHandler.obtainMessage(what,
          arg1, 0, null));
    }
  }

  @Override
  public void onConfigLoadError(int error) {
    // Each config callback first unregisters the listener and dismisses the loading dialog if
    // wanted, and only then posts its message.
    onVersionNotSupported();
    sendErrorCode(SHOW_ERROR, error);
  }

  @Override
  public void onConfigLoadFinishedWError() {
    onVersionNotSupported();
    sendErrorCode(SHOW_ERROR, -1);
  }

  @Override
  public void onConfigLoaded() {
    onVersionNotSupported();
    dispatchMessage(CONFIG_LOADED, 0, 0, null);
  }

  /**
   * Stops listening for the config and dismisses the loading dialog if
   * wanted.
   */
  private void onVersionNotSupported() {
    onSystemUnavailable();

    // dismissOnLoad is true by default and set again by startLoading; a subclass that clears it
    // keeps the dialog up after the load ends.
    if (dismissOnLoad) {
      dismissLoadingDialog();
    }
  }

  /**
   * Attach message handler.
   * 
   * @param handler
   *          the handler
   */
  private synchronized void attachHandler(android.os.Handler handler) {
    // The registered flag keeps the activity from being added to SessionManager twice; with
    // autoRegister false this method only stores the handler.
    targetHandler = handler;
    if (autoRegister && !registered) {
      registered = true;
      SessionManager.getInstance().addConfigListener(this);
    }
  }

  /**
   * Unregisters the config listener.
   */
  private synchronized void onSystemUnavailable() {
    // Removal happens once per registration and clears the flag so attachHandler can register
    // again.
    if (registered) {
      SessionManager.getInstance().removeConfigListener(this);
      registered = false;
    }
  }

  /**
   * Show error dialog.
   * 
   * @param errorCode
   *          the error code
   * @param error
   *          the error
   */
  public final void showErrorDialog(int errorCode, int error) {
    // Both arguments are unused: the generic system error title and message are always shown,
    // posted through runOnUiThread so any thread may call this.
    runOnUiThread(new ListActivityShowDialogRunnable(this,
            R.string.title_system_error, R.string.message_system_error));
  }

  /**
   * Start loading.
   */
  public final void startLoading() {
    // The dialog is shown and the listener registered before any load starts; when a load is
    // already running, no second one is begun.
    showLoadingDialog();
    dismissOnLoad = true;
    loadingState = 6;
    attachHandler(uiHandler);
    if (!SessionManager.getInstance().isConfigLoading()) {
      SessionManager.getInstance().loadConfigAsync();
    }
  }

}
