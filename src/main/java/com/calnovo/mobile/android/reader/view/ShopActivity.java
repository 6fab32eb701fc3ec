package com.calnovo.mobile.android.reader.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.session.UserCredentials;
import com.calnovo.mobile.android.reader.util.NetworkUtil;

/**
 * The web shop: shows the shop's pages (the intent's shop_url, else the store's browse URL) in a
 * WebView once the config is loaded, and loads a signed-in user's library beside them.
 */
public class ShopActivity extends BaseActivity implements ShopTagInterface {
    static final String TAG = "ShopActivity";

    /** A load still running after this many milliseconds shows the timeout dialog. */
    private static final long LOAD_TIMEOUT = 30000L;
    /** Config loads tried again after an error before the page loads with the config at hand. */
    private static final int CONFIG_RETRIES = 2;

    /**
     * Set when a shop is left for another screen, where a sign-in or a purchase may change its
     * pages: the next resume reloads the page.
     */
    private static boolean reloadRequired = false;

    WebView contentView;
    ProgressBar progressBar;
    final Handler handler = new ShopMessageHandler(this);
    final ShopLibraryCallback libraryCallback = new ShopLibraryCallback();
    boolean loading = false;
    int retryCount = CONFIG_RETRIES;

    /** Opened to buy from a reading screen: leaving the shop returns there. */
    private boolean excerptMode;
    private final Runnable timeoutRunnable = new ShopTimeoutRunnable(this);

    static void setReloadRequired(boolean required) {
        reloadRequired = required;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInShopSection();
        setContentView(R.layout.shop_web);
        excerptMode = getIntent().getBooleanExtra("excerpt_mode", false);

        progressBar = (ProgressBar) findViewById(R.id.shop_progress);
        contentView = (WebView) findViewById(R.id.shop_web);
        WebSettings settings = contentView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        contentView.addJavascriptInterface(new ShopActivityHolder(this), "HTMLOUT");
        contentView.setWebChromeClient(new ShopWebChromeClient(this));
        contentView.setWebViewClient(new ShopWebViewClient(this));
        contentView.setOnLongClickListener(new ShopLongClickListener(this));

        reloadRequired = false;
        showLoading();
        if (SessionManager.getInstance().needsConfigLoad(true)) {
            // The result comes back to the handler as 3000 (loaded) or 3010 (error).
            registerConfigListener(handler);
            loadConfigAsync();
        } else {
            refreshIssues();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadRequired) {
            reloadRequired = false;
            refreshIssues();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing()) {
            reloadRequired = true;
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timeoutRunnable);
        libraryCallback.detach(this);
        contentView.stopLoading();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (contentView.canGoBack()) {
            contentView.goBack();
        } else {
            exitShop();
        }
    }

    /**
     * Loads the shop page and, for a signed-in user who is online, the library beside it.
     */
    void refreshIssues() {
        showLoading();
        contentView.loadUrl(getShopUrl());
        if (SessionManager.getInstance().hasCurrentUser() && !NetworkUtil.isConnectionTypeBlocked()) {
            // Made here first: the library manager's handler needs the main looper.
            LibraryManager.getInstance();
            new ShopLoadThread(this).start();
        }
    }

    /**
     * Loads the config again after an error; retryCount counts the retries left.
     */
    void retryLoad() {
        retryCount--;
        showLoading();
        registerConfigListener(handler);
        loadConfigAsync();
    }

    /**
     * The page to show, with a signed-in user's placeholders ([email] and the like) filled.
     */
    private String getShopUrl() {
        String url = getIntent().getStringExtra("shop_url");
        if (url == null) {
            url = SessionManager.getInstance().getConfig().browseUrl;
        }
        UserCredentials user = SessionManager.getInstance().getCurrentUser();
        return user != null ? Navigator.fillPlaceholders(url, user.getExtras()) : url;
    }

    void showLoading() {
        loading = true;
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, LOAD_TIMEOUT);
    }

    void hideLoading() {
        loading = false;
        handler.removeCallbacks(timeoutRunnable);
        dismissActivityProgressDialog();
    }

    /**
     * Leaves the shop: back to the reading screen that opened it in excerpt mode, else to the
     * home screen of the current section.
     */
    void exitShop() {
        if (!excerptMode) {
            goHome(this);
        }
        finish();
    }
}
