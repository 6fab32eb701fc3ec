/*
 * Shows the shop page for one publication offer. A worker thread loads the offer details,
 * bindProductDetails stores them, and populateViews fills the layout once the content container
 * has the screen's width, with a mosaic of issues on tablets and a list on phones. Buying builds a
 * payment URL from the active newsstand's prefix, the API environment and the offer ids. Tablets
 * load that URL into an embedded WebView and phones open a separate activity, and a login is
 * started first when no user is signed in. When the embedded page reaches the purchase call-back
 * URL, the issue is looked up in the library, which is refreshed if the issue is missing, and the
 * issue is then downloaded and opened.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.session.AuthBroadcasts;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.session.UserCredentials;
import com.calnovo.mobile.android.reader.analytics.AnalyticsEvents;
import com.calnovo.mobile.android.reader.analytics.EventAction;
import com.calnovo.mobile.android.reader.analytics.Section;
import com.calnovo.mobile.android.reader.analytics.TrackingEvent;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.model.IssueListResult;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.RenderListener;
import com.calnovo.mobile.android.reader.library.DownloadObserver;
import com.calnovo.mobile.android.reader.library.IssueLibrary;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.loader.ResultListener;
import com.calnovo.mobile.android.reader.marketing.ConversionTracker;
import com.calnovo.mobile.android.reader.modules.imageloader.ImageManager;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.shop.cart.ShopIssue;
import com.calnovo.mobile.android.reader.shop.cart.ShopManager;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.shop.ShopSearchAdapter;
import com.calnovo.mobile.android.reader.view.shop.ShopSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the shop buy page.
 *
 */
public class ShopBuyPageActivity extends ShopSearchableActivity implements ResultListener, RenderListener,
    DownloadObserver, ShopCallbacks  {
    /**
     * The phone portrait copy of the issue list; populateListView stores it here instead of
     * binding a ListView.
     */
    ArrayList shopItems;
    final String tag = ShopBuyPageActivity.class.getSimpleName();

    /**
     * A 170dp thumbnail width converted to pixels once, when the class loads; at a density of 2.0
     * this is 340. populateMosaic uses it to space the columns.
     */
    private static final int thumbWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170,
			App.getContext().getResources().getDisplayMetrics()));

    /**
     * Chosen once, when the class loads, by the device type. startPayment puts the environment
     * host in front of it and replaces the [issueInfo] placeholder with the query string. The
     * phone variant keeps a trailing parameter after that placeholder.
     */
    private static final String paymentUrlTemplate = DeviceInfo.isTablet()
      ? ".shop.example/tablet/browse/bt-payment-popup.jsp[issueInfo]"
      : ".shop.example/mobile/smartphone/checkout/payment-popup.jsp[issueInfo]&ck=1";

    /**
     * Preloader view to signal to the user that we're in the process of loading
     * the details data.
     */
    View progressView = null;
    String productTitle;
    ArrayList assetItems;

    /**
     * Maps a newsstand id to the host prefix of the payment site. It is filled in onCreate and
     * read by startPayment, which falls back to www for ids that are not in the map.
     */
    HashMap urlPrefixByStandId;

    /**
     * The excerpt that onResult opens when the finished package path matches its article path.
     */
    com.calnovo.mobile.android.reader.loader.IssueEntry excerptToOpen;
    com.gigya.socialize.android.c gigyaService;
    /**
     * The purchased issue that is waiting to be opened. handlePurchaseUrl detaches this activity
     * as its listener before replacing it, and onRendered acts only on an entitlement that matches
     * it.
     */
    Entitlement pendingPurchase;

    /**
     * The publication and issue ids parsed from the purchase URL, kept so that onItem can search
     * the refreshed library again.
     */
    private ArticleRef issueKey;

    /** WebView displaying the payment page. */
    WebView webView = null;
    /** Container for the {@link #webView webView} */
    ViewGroup paymentContainer;
    /** If true the WebView moved back one page when the user requested to go back */
    boolean didGoBack = false;
    /** If true the screen is in landscape orientation. False for portrait. */
    boolean isLandscape = false;
    /**
     * Set when details arrive while the activity is paused or finishing; onResume clears it and
     * posts the refresh.
     */
    boolean pendingRefresh = false;

    /** URL to use for payment, with the issue info filled in */
    private String paymentUrl = null;

    String productId;
    String skuId;
    String subscribeButtonLabel;
    String buyButtonLabel;
    String priceText;
    String singleIssuePrice;
    String isoCode;
    String languageName;
    String countryName;
    String numberOfIssues;
    String productSubtitle;
    /**
     * True from startLogin until onResume, restartPurchase or onDestroy unregisters the login
     * receiver. It also stops startPayment from launching a second login.
     */
    private boolean isLoginPending = false;

    /**
     * Selects singleIssuePrice or subscriptionPrice for the payment analytics in onPageFinished,
     * and restartPurchase passes it back to startPayment.
     */
    boolean isSingleIssue;

    /** If true, the product details were loaded already,
     * so a refresh no longer needs to reload them.
     */
    private boolean dataLoaded = false;

    String descriptionText;
    String titleText;
    String flagUrl;
    String coverUrl;
    /** The publication's name and the issue page's URL, which BuyPageShareClickListener shares. */
    String householdSubtitle;
    String priceCurrency;
    /**
     * Holds the preview excerpt id; when it is non-null the buy button is shown.
     */
    String singleIssueSku;
    /**
     * The offer id, used as the SKU for subscription payments and as the tag of the subscribe
     * button.
     */
    String subscriptionSku;
    String issuePageUrl;
    /**
     * The offer's USD value, sent as the price for subscription payments.
     */
    String subscriptionPrice;

    /** Container of the product details, used to wait for the layout before filling the views. */
    ViewGroup contentContainer = null;

    /**
     * The last payment URL loaded into the embedded WebView; onPageFinished clears the history
     * when that page finishes loading.
     */
    String lastPaymentUrl = null;

    /** For performance, this variable caches the screen width. */
    private int screenWidth = 0;

    /**
     * A shared loader; onPause clears its cache.
     */
    ImageManager imageLoader = ImageManager.getInstance();
    View.OnClickListener buyClickListener = new ShopBuyClickListener(this);
    View.OnClickListener subscribeClickListener = new ShopBuyPageReloadClickListener(this);
    /**
     * Posted to the handler whenever the views must be filled again; populateViews removes it and
     * posts it again while the container is not yet laid out.
     */
    protected Runnable refreshRunnable = new ShopBuyPageUpdateTask(this);
    Handler handler = new ShopBuyMessageHandler(this);

    private ShopSearchView searchView;
    /**
     * Created in onCreate and attached to every mosaic cell, which carries its ShopIssue as the
     * view tag.
     */
    private View.OnClickListener itemClickListener;

    /**
     * Starts the detail load, sets the layout, configures the embedded payment WebView and its
     * width on tablets, and builds the newsstand prefix table. startPayment needs that table
     * later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLandscape = Navigator.isLandscape();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        itemClickListener = new BuySingleIssueClickListener(this);
        // The load runs on its own thread, so the layout set below exists long before
        // populateViews fills it.
        loadProductDetails();
        String webViewToOpen = getIntent().getStringExtra("launch_webview_id");
        // When the page is launched to open a payment directly, the login starts up front, so that
        // the payment started by bindProductDetails finds a signed-in user.
        if (webViewToOpen != null && !SessionManager.getInstance().hasCurrentUser()) {
            startLogin();
        }
        initContentView();
        if (DeviceInfo.isTablet()) {
            // Set up the payment view
            if (paymentContainer != null) {
                // Clears the payment view before the WebView is configured, because the container
                // exists only in the tablet layout.
                closePaymentView();

                WebSettings webSettings = webView.getSettings();
                // Turns off the WebView's saving of form passwords. JavaScript is needed for the
                // HTML hand-off injected in onPageFinished.
                webSettings.setSavePassword(false);
                webSettings.setJavaScriptEnabled(true);

                // Exposes the holder to page scripts as window.HTMLOUT, which the script loaded at
                // the end of onPageFinished calls with the page's HTML.
                webView.addJavascriptInterface(new ActivityIndexHolder(this), "HTMLOUT");
                webView.setOnLongClickListener(new ShopBuyPageLongClickListener(this));

                webView.setWebViewClient(new DialogCallback() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        boolean isHandled = false;
                        if (url.contains("read://reader.shop.example")) {
                            // Purchase is complete, process the call-back URL to find which issue was paid for
                            // and show it in the reader
                            handlePurchaseUrl(url);
                            isHandled = true;
                        }
                        return isHandled;
                    }

                    @Override
                    public void onReceivedError (WebView view, int errorCode, String description,
                            String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // Builds an OK dialog whose dismiss listener receives this client; the
                        // default error handling runs first.
                        new DialogFactory(ShopBuyPageActivity.this)
                            .buildCustomOkDialog(new DismissDialogClickListener(this))
                            .buildProgressDialog(ShopBuyPageActivity.this);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                            SslError error) {
                        // Any certificate error cancels the load, so the page is never shown over
                        // a connection that failed validation.
                        handler.cancel();
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        // The price sent with each analytics event follows the isSingleIssue flag,
                        // not the page, so all events of one checkout report the same value.
                        final Uri uri = Uri.parse(url);
                        final String price;
                        if (isSingleIssue) {
                            price = singleIssuePrice;
                        } else {
                            price = subscriptionPrice;
                        }
                        // The billing page is told apart by its bt query parameter: only the exact
                        // value true leads to the PayPal event, and a missing or different value
                        // leads to the credit card event.
                        if (url.contains("billing.jsp")) {
                            final String braintreeFlag = uri.getQueryParameter("bt");
                            boolean isBraintree = braintreeFlag != null && braintreeFlag.equals("true");
                            if (isBraintree) {
                                AnalyticsEvents.trackPaypalPayment(uri.getQueryParameter("productId"),
                                        uri.getQueryParameter("skuId"),
                                        price,
                                        isSingleIssue);
                            } else {
                                AnalyticsEvents.trackCreditCardPayment(uri.getQueryParameter("productId"),
                                        uri.getQueryParameter("skuId"),
                                        price,
                                        isSingleIssue);
                            }
                        } else if (url.contains("verify.jsp")) {
                            AnalyticsEvents.trackVerifyAccount(uri.getQueryParameter("productId"),
                                    uri.getQueryParameter("skuId"),
                                    price,
                                    isSingleIssue);
                        } else if (url.contains("thank-you.jsp")) {
                            // The thank-you page is the last step of the purchase, so it also
                            // records the conversion with the chosen price.
                            AnalyticsEvents.trackThankYou(uri.getQueryParameter("productId"),
                                    uri.getQueryParameter("skuId"),
                                    getIntent().getStringExtra("shop_category_id"),
                                    getIntent().getStringExtra("marketing_asset"),
                                    price,
                                    isSingleIssue);
                            ConversionTracker.trackPurchase(price);
                        }

                        if (lastPaymentUrl != null) {
                            // We load the last URL, cleanup the WebView history stack
                            final int urlOffset = url.indexOf("://");
                            final int lastUrlOffset = lastPaymentUrl.indexOf("://");
                            if (url.substring(urlOffset).equalsIgnoreCase(lastPaymentUrl.substring(lastUrlOffset))) {
                                webView.clearHistory();
                            }
                        }

                        // Pass the page content to the JavaScript interface
                        webView.loadUrl("javascript:window.HTMLOUT.showHTML"
                              + "(document.getElementsByTagName('html')[0].outerHTML);");
                    }
                });
            }

            // Sizes the WebView from the display size; only the width is set, and it is the
            // smaller of a 57% and a 90% share of the two display sides.
            final Display display = getWindowManager().getDefaultDisplay();
            final int displayWidth = display.getWidth();
            final int displayHeight = display.getHeight();

            // With a 1280x800 display and isLandscape true, the width is 1280*0.57=729.6 and the
            // height is 800*0.9=720, so desiredWidth is 720.
            final double portraitWidth = displayWidth * 57 / 100.0;
            final double portraitHeight = displayHeight * 90 / 100.0;
            final double landscapeWidth = displayWidth * 90 / 100.0;
            final double landscapeHeight = displayHeight * 57 / 100.0;

            final double screenWidth = isLandscape ? portraitWidth : landscapeWidth;
            final double screenHeight = isLandscape ? portraitHeight : landscapeHeight;

            final int desiredWidth = (int) Math.min(screenWidth, screenHeight);

            if (webView != null) {
                final ViewGroup.LayoutParams wvParams = webView.getLayoutParams();
                wvParams.width = desiredWidth;
                webView.setLayoutParams(wvParams);
            }
        }

        // The preloader is looked up only after initContentView has set the layout.
        progressView = findViewById(R.id.buyPage_preloader);

        final View closeButton = findViewById(R.id.icon_close_control);
        // Close control is required in every layout; a missing view here would throw.
        closeButton.setOnClickListener(closeClickListener);

        // Keys are newsstand ids as returned by SessionManager.getActiveNewsstandId; values become
        // the first part of the payment host.
        urlPrefixByStandId = new HashMap();

        urlPrefixByStandId.put("244722203", "ar");       // Argentina
        urlPrefixByStandId.put("244722205", "au");       // Australia
        urlPrefixByStandId.put("ns180171", "be-nl");     // Belgium / Flemish
        urlPrefixByStandId.put("ns71003", "be");         // Belgium
        urlPrefixByStandId.put("244722206", "br");       // Brasil
        urlPrefixByStandId.put("244722207", "ca");       // Canada / English
        urlPrefixByStandId.put("283402695", "ca-fr");    // Canada / French
        urlPrefixByStandId.put("326501446", "ch-de");    // Switzerland / German
        urlPrefixByStandId.put("329891086", "ch-fr");    // Switzerland / French
        urlPrefixByStandId.put("244722208", "cn");       // China
        urlPrefixByStandId.put("244722213", "de");       // Germany
        urlPrefixByStandId.put("94070111", "dk");        // Denmark
        urlPrefixByStandId.put("244722225", "es");       // Spain / Español
        urlPrefixByStandId.put("244722226", "es-cat");   // Spain / Català
        urlPrefixByStandId.put("112493581", "fi");       // Finland
        urlPrefixByStandId.put("244722212", "fr");       // France
        urlPrefixByStandId.put("244722230", "gb");       // UK
        urlPrefixByStandId.put("244722214", "hk");       // Hong Kong
        urlPrefixByStandId.put("ns71001", "in");         // India
        urlPrefixByStandId.put("244722215", "ita");      // Italy
        urlPrefixByStandId.put("244722216", "jp");       // Japan
        urlPrefixByStandId.put("ns180131", "kr");        // Korea
        urlPrefixByStandId.put("244722218", "mx");       // Mexico
        urlPrefixByStandId.put("ns180101", "nl");        // Netherlands / Dutch
        urlPrefixByStandId.put("94069705", "no");        // Norway
        urlPrefixByStandId.put("244722220", "nz");       // New Zealand
        urlPrefixByStandId.put("ns180123", "pt");        // Portugal
        urlPrefixByStandId.put("244722224", "ru");       // Russia
        urlPrefixByStandId.put("94070104", "se");        // Sweden
        urlPrefixByStandId.put("ns180133", "sg");        // Singapore
        urlPrefixByStandId.put("96033131", "tw");        // Taiwan
        urlPrefixByStandId.put("244722231", "us");       // United States
        urlPrefixByStandId.put("ns180071", "za");        // South Africa

        gigyaService = getGigyaService();
    }

    /**
     * Sets the layout and reads the view references again. refreshForLocale calls this on phones,
     * so these fields then point at the views of the new layout.
     */
    private void initContentView() {
        setContentView(R.layout.buy_page);
        paymentContainer = (ViewGroup) findViewById(R.id.buyPage_paymentViewContainer);
        if (paymentContainer != null) {
            webView = (WebView) paymentContainer.findViewById(R.id.buyPage_paymentWebView);
        }
        contentContainer = (ViewGroup) findViewById(R.id.buyPage_contentContainer);
    }

    /**
     * Called by the searchable base class to supply the search view of this layout.
     */
    @Override
    protected final void setupSearchView() {
        searchView = (ShopSearchView) findViewById(R.id.buyPage_searchView);
        setSearchView(searchView);
    }

    /**
     * Each call starts a new thread for ShopUrlLoadTask; refreshForLocale calls this again while
     * no details are loaded.
     */
    final void loadProductDetails() {
        final Thread thread = new Thread(new ShopUrlLoadTask(this));
        thread.start();
    }

    // Stores the loaded issue details; the views are filled later
    final void bindProductDetails(IssueListResult issueDetails) {
        // Field names do not all match their sources. singleIssueSku gets the preview excerpt id,
        // subscribeButtonLabel gets the formatted price, buyButtonLabel gets the issue price,
        // titleText gets the description and priceText gets the title.
        singleIssueSku = issueDetails.getPreviewExcerptId();
        productId = issueDetails.getPublicationId();
        productSubtitle = issueDetails.getDisplayName();
        skuId = issueDetails.getIssueId();
        countryName = issueDetails.getCountryName();
        isoCode = issueDetails.getCountryIsoCode();

        subscribeButtonLabel = issueDetails.getFormattedPrice();
        buyButtonLabel = issueDetails.getIssuePrice();

        numberOfIssues = issueDetails.getNumberOfIssues();
        descriptionText = issueDetails.getValueProposition();
        titleText = issueDetails.getDescription();
        flagUrl = issueDetails.getCountryImageUrl();
        coverUrl = issueDetails.getCoverImageUrl();
        priceText = issueDetails.getTitle();
        subscriptionSku = issueDetails.getOfferId();

        languageName = issueDetails.getLanguageName();
        productTitle = issueDetails.getDisplayName();

        issuePageUrl = issueDetails.getIssuePageUrl();
        householdSubtitle = issueDetails.getDisplayName();
        priceCurrency = issuePageUrl;
        singleIssuePrice = issueDetails.getIssueUsdValue();
        subscriptionPrice = issueDetails.getOfferUsdValue();
        assetItems = issueDetails.getIssues();

        // Marks the details as present, so that refreshForLocale only repaints from now on instead
        // of loading again.
        dataLoaded = true;
        if (singleIssueSku != null) {
            showBuyButton();
        }
        // The refresh is posted only while the screen is active. Otherwise it is deferred until
        // onResume.
        if (!isPaused() && !isFinishing()) {
            handler.post(refreshRunnable);
        } else {
            // Removes any queued refresh so that none runs while paused; onResume posts it again
            // because of pendingRefresh.
            handler.removeCallbacks(refreshRunnable);
            pendingRefresh = true;
        }
        // A launch with launch_webview_id starts the payment as soon as the details arrive:
        // single_issue uses the issue id, subscription uses the offer id, and other values are
        // ignored.
        String webViewToOpen = getIntent().getStringExtra("launch_webview_id");
        if (webViewToOpen != null) {
            if (webViewToOpen.equals("single_issue")) {
                startPayment(productId, skuId, true);
            } else if (webViewToOpen.equals("subscription")) {
                startPayment(productId, subscriptionSku, false);
            }
        }
    }


    /**
     * Needs the layout to be set already; findViewById would return null before initContentView.
     */
    private void showBuyButton() {
        final Button buyButton = (Button) findViewById(R.id.buy);
        buyButton.setVisibility(View.VISIBLE);
        buyButton.setOnClickListener(new ExcerptPackageClickListener(this));
    }

    /**
     * Starts the payment process for the given offer id
     * @param productId publication info
     * @param skuId product SKU id number
     * @param isSingleIssue flag indicating whether this is a single issue transaction
     */
    protected final void startPayment(String productId, String skuId, boolean isSingleIssue) {
        String newsstandId = SessionManager.getActiveNewsstandId();
        String urlPrefix = (String) urlPrefixByStandId.get(newsstandId);
        if (urlPrefix == null || urlPrefix.trim().length() <= 0) {
            urlPrefix = "www";
        }

        // The environment is taken from the API base URL. For -stg the prefix stays and -stg is
        // added, so de becomes de-stg. For -int2 the prefix is dropped and beta-int2 becomes the
        // whole host start. Otherwise betaSite is empty and the prefix is used alone.
        String betaSite = "";
        if (ApiClient.baseUrl.contains("-stg")) {
            betaSite = "-stg";
        } else if (ApiClient.baseUrl.contains("-int2")) {
            urlPrefix = "";
            betaSite = "beta-int2";
        }

        // The [email] and [userDeviceId] markers stay literal here; Navigator.fillPlaceholders
        // fills them later from the signed-in user's extras.
        String issueInfo = "?productId=" + productId
            + "&skuId=" + skuId
            + "&categoryId=47&em=" + "[email]" + "&pid=" + "100008"
            + "&udid=" + "[userDeviceId]";

        // The environment host start, the template and the filled-in issueInfo form the URL; with
        // prefix de and staging, the host begins with de-stg.
        String url = ("https://" + urlPrefix + betaSite + paymentUrlTemplate).replace("[issueInfo]", issueInfo);

        // The embedded view is used only on tablets whose layout has the payment container; all
        // other cases open the separate payment activity.
        if (DeviceInfo.isTablet()) {
            if (paymentContainer != null) {
                // The WebView is embedded, simply load the view into this.
                paymentUrl = url;

                // Without a user, the URL is kept and a login starts. If a login is already
                // pending, nothing more happens until restartPurchase runs again.
                if (!SessionManager.getInstance().hasCurrentUser() && !isLoginPending) {
                    startLogin();
                } else {
                    if (paymentUrl != null && paymentUrl.trim().length() != 0 && SessionManager.getInstance().hasCurrentUser()) {
                        UserCredentials currentUser = SessionManager.getInstance().getCurrentUser();
                        if (currentUser != null) {
                        	// Placeholders are filled from a copy of paymentUrl, so the stored URL
                        	// keeps its markers for a later restart.
                        	url = Navigator.fillPlaceholders(paymentUrl, currentUser.getExtras());

                            webView.loadUrl(url);
                            // Recording the loaded URL lets onPageFinished detect this page and
                            // clear the back history behind it.
                            lastPaymentUrl = url;
                            paymentContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                openPaymentActivity(url, isSingleIssue);
            }
        } else {
            openPaymentActivity(url, isSingleIssue);
        }
    }

    /**
     * Passes the marketing and category extras of this screen on, along with the payment type and
     * the matching USD price, so that the payment activity can report the same analytics. Without
     * a user it starts a login instead.
     */
    private void openPaymentActivity(String url, boolean isSingleIssue) {
        // Open a separate activity for payment.
        UserCredentials currentUser = SessionManager.getInstance().getCurrentUser();

        if (currentUser != null) {
            url = Navigator.fillPlaceholders(url, currentUser.getExtras());
            Intent openPayment = ActivityIntents.createShopUrlIntent(url, true);
            openPayment.putExtra("marketing_asset", getIntent().getStringExtra("marketing_asset"));
            openPayment.putExtra("shop_category_id",
                    getIntent().getStringExtra("shop_category_id"));
            openPayment.putExtra("is_single_issue", isSingleIssue);
            openPayment.putExtra("price_usd", isSingleIssue ? singleIssuePrice : subscriptionPrice);
            startActivity(openPayment);
        } else {
            startLogin();
        }
    }

    /**
     * Unregisters a pending login receiver before starting the payment again with the current
     * product, SKU and type, so that a later startPayment can register it afresh.
     */
    protected final void restartPurchase() {
        if (isLoginPending) {
            isLoginPending = false;
            AuthBroadcasts.unregisterReceiver(loginReceiver);
        }
        startPayment(productId, skuId, isSingleIssue);
    }

    /**
     * Parses the call-back URL and opens the bought issue. A URL with a publication id but no
     * issue id, or with no publication id, goes to the library home instead.
     */
    protected final void handlePurchaseUrl(String url) {
        showActivityProgressDialog();
        // Find the publication id in the URL
        Pattern pubIdPattern = Pattern.compile("pubId=(\\d*)");
        Matcher matcher = pubIdPattern.matcher(url);
        if (matcher.find()) {
            String pubId = url.substring(matcher.start(1), matcher.end(1));

            // Find the issue id in the URL
            Pattern issueIdPattern = Pattern.compile("issueId=(\\d*)");
            matcher = issueIdPattern.matcher(url);
            if (matcher.find()) {
                String issueId = url.substring(matcher.start(1), matcher.end(1));

                // We have pub/issue id, now load the issue
                if (pendingPurchase != null) {
                    pendingPurchase.removeListener(this);
                }
                issueKey = new ArticleRef(pubId, issueId);
                pendingPurchase = LibraryManager.getInstance().getLibrary().findIssue(issueKey);

                // A missing issue triggers a library refresh, and onItem searches again when it
                // arrives. When offline, the helper shows its message and nothing is refreshed.
                if (pendingPurchase == null) {
                    // Refresh the library
                    if (checkHasConnectionOrShowOfflineMessage()) {
                        // presents loading message
                        showActivityProgressDialog();
                        LibraryManager libraryManager = LibraryManager.getInstance();
                        libraryManager.addListener(this);
                        libraryManager.startAsyncRefresh();
                    }
                } else {
                    processPendingPurchase();
                }
            } else {
                // We have only publication id, show the library home page.
                goLibrary();
            }
        } else {
            // We don't have publication id, show the library home page.
            goLibrary();
        }
    }

    /**
     * A viewable issue goes straight to onRendered; otherwise a loader thread is started for it.
     */
    private void processPendingPurchase() {
        if (pendingPurchase != null) {
            if (pendingPurchase.isViewable()) {
                onRendered(pendingPurchase);
            } else {
                final Thread thread = new ShopBuyLoadThread(this);
                thread.start();
            }
        }
    }

    /**
     * @see com.calnovo.mobile.android.reader.content.RenderListener#onRendered(com.calnovo.mobile.android.reader.content.Entitlement)
     */
    @Override
    public final void onRendered(Entitlement entitlement) {
        // Acts only when the rendered entitlement matches the pending purchase, so callbacks for
        // other issues are ignored. It then closes the payment view, activates and downloads the
        // issue and opens it.
        if (Entitlement.isSame(entitlement, pendingPurchase)) {
            dismissActivityProgressDialog();
            closePaymentView();
            entitlement.removeListener(this);
            entitlement.setActive(true);
            LibraryManager.getInstance().downloadIssue(pendingPurchase);
            // Open the downloading issue
            Navigator.openIssue(this, pendingPurchase);
        }
    }

    @Override
    public final void onError() {
    	// intentionally empty
    }

    @Override
    public final void onError2() {
        // intentionally empty
    }

    @Override
    public final void onSystemUnavailable() {
        // intentionally empty
    }

    @Override
    public final void onVersionNotSupported() {
        // intentionally empty
    }

    /**
     * @see com.calnovo.mobile.android.reader.library.DownloadObserver#onItem(com.calnovo.mobile.android.reader.library.IssueLibrary)
     */
    @Override
    public final void onItem(IssueLibrary newLibrary) {
        // Unregisters first, so that this observer handles exactly one library update per refresh
        // started in handlePurchaseUrl.
        LibraryManager.getInstance().removeListener(this);
        pendingPurchase = newLibrary.findIssue(issueKey);
        if (pendingPurchase != null) {
            processPendingPurchase();
        } else {
            // The issue is not in the library,
            // redirect to the library.
            setInShopSection();
            // Posts message code 3 to ShopBuyMessageHandler instead of navigating directly from
            // this callback.
            handler.sendMessage(handler.obtainMessage(3));
        }
    }

    @Override
    public void onConnectionReestablished() {
        super.onConnectionReestablished();
        runOnUiThread(new ShopBuyPageRefreshTask(this));
    }

    /**
     * Applies the display locale if its country or language differs from the configuration, then
     * rebuilds the views. Tablets clear the suggestions box, and phones inflate the layout again.
     * Missing details are loaded, while loaded details are only repainted.
     */
    private void refreshForLocale() {
        // Reset the language parameters with the new locale language.
        Configuration currentConfig = getResources().getConfiguration();
        // With no display locale code set, the locale check is skipped and only the views are
        // rebuilt.
        if (currentConfig != null && mDisplayLocaleCode != null) {
            Locale currentLocale = getLocaleFromCode(mDisplayLocaleCode);
            if (currentLocale != null) {
                // The locale is switched when either country or language differs. en_US to
                // de_DE switches, and so does en_GB to en_US.
                if (!currentConfig.locale.getCountry().equalsIgnoreCase(currentLocale.getCountry()) ||
                        !currentConfig.locale.getLanguage().equalsIgnoreCase(currentLocale.getLanguage())) {
                    setCurrentLocale(mDisplayLocaleCode);
                }
            }
        }
        if (DeviceInfo.isTablet()) {
            LinearLayout suggestionLayout = (LinearLayout) findViewById(R.id.buyPage_suggestionsBox);
            if (suggestionLayout != null) {
                suggestionLayout.removeAllViews();
            }
        } else {
            initContentView();
        }
        // Loaded details are kept in fields, so a repaint needs no new network load.
        if (!dataLoaded) {
            loadProductDetails();
        } else {
           handler.post(refreshRunnable);
        }
    }

    // Fills the views once the content container has its final width
    final void populateViews() {
        // Remove any ongoing checks for this view refresh.
        handler.removeCallbacks(refreshRunnable);
        // Waits for the layout. Before its first layout the container measures 0, and after a
        // rotation its width differs from the updated screenWidth. Each 100ms check removes and
        // posts the runnable again until the width equals screenWidth, so at most one check is
        // queued.
        if (contentContainer == null || contentContainer.getMeasuredWidth() != screenWidth) {
            // Retry until the container is laid out.
            handler.postDelayed(refreshRunnable, 100L);
        } else {
            if (singleIssueSku != null) {
                showBuyButton();
            }

            // Hides the mosaic placeholder and shows the package details once they can be filled.
            View tempView = findViewById(R.id.mosaic);
            if (tempView != null) {
                tempView.setVisibility(View.INVISIBLE);
            }
            tempView = findViewById(R.id.package_wrapper);
            if (tempView != null) {
                tempView.setVisibility(View.VISIBLE);
            }

            ImageView targetImage = (ImageView) findViewById(R.id.coverImage);

            imageLoader.loadImageWithFlag(coverUrl, targetImage, false);

            ImageView flag = (ImageView) findViewById(R.id.buyPage_flag);
            if (DeviceInfo.isTablet()) {
                imageLoader.loadImageWithFlag(flagUrl, flag, false);
            } else {
                // Phones use a local flag resource keyed by ISO code; an unknown code leaves the
                // flag image unchanged.
                populateDetailsFlagMap();
                final Integer resId = (Integer) sDetailsIsoToFlagMap.get(isoCode);
                if (resId != null) {
                    flag.setImageResource(resId);
                }
            }

            getActionBar().setTitle(productTitle);

            TextView offerTitle = (TextView) findViewById(R.id.offerTitle);
            offerTitle.setText(titleText);

            TextView offerSubtitle = (TextView) findViewById(R.id.offerSubtitle);
            offerSubtitle.setText(productSubtitle);

            TextView priceTextView = (TextView) findViewById(R.id.price);
            priceTextView.setText(priceText);

            // The Pair tag carries the product and SKU ids to the click listener; the subscribe
            // button below carries the offer id in the same way.
            Button buy = (Button) findViewById(R.id.buttonHolder);
            buy.setText(buyButtonLabel);
            buy.setOnClickListener(buyClickListener);
            buy.setTag(new Pair(productId, skuId));
            findViewById(R.id.buyPage_share).setOnClickListener(new BuyPageShareClickListener(this));

            Button subscribe= (Button) findViewById(R.id.subscribe);
            // A null formatted price hides the subscribe button, since there is no subscription
            // offer to show.
            if (subscribeButtonLabel != null) {
                subscribe.setText(subscribeButtonLabel);
                subscribe.setOnClickListener(subscribeClickListener);
                subscribe.setTag(new Pair(productId, subscriptionSku));
            } else {
                subscribe.setVisibility(View.GONE);
            }

            if (DeviceInfo.isTablet()) {
                TextView languageLabel = (TextView) findViewById(R.id.languageLabel);
                // An ISO code of de and a language of German show "de | Language: German".
                languageLabel.setText(isoCode + " | Language: " + languageName);

                TextView descriptionLabel = (TextView) findViewById(R.id.descriptionLabel);
                descriptionLabel.setText(getString(R.string.description));

                TextView numberIssuesTextView = (TextView) findViewById(R.id.numberIssuesTextView);
                // Without a circulation number, the whole about section is hidden on tablets;
                // phones hide only the count.
                if (numberOfIssues == null) {
                    findViewById(R.id.about).setVisibility(View.GONE);
                    findViewById(R.id.aboutIcon).setVisibility(View.GONE);
                    numberIssuesTextView.setVisibility(View.GONE);
                } else {
                    numberIssuesTextView.setText(getString(R.string.circulation)
                            + " " + numberOfIssues + " " + getString(R.string.readers));
                }
                TextView description = (TextView) findViewById(R.id.description);
                description.setText(descriptionText);
                // Tablets show the issues as the grid that populateMosaic builds.
                populateMosaic(assetItems);
            } else {
                // Bind the list view on phones.
                populateListView(assetItems);

                View bottomGroup = findViewById(R.id.bottom_packageDetails);
                bottomGroup.setVisibility(View.VISIBLE);

                // The flag button is wired only in portrait; in landscape it is left without a
                // listener.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    View flagButton = findViewById(R.id.buyPage_flagButton);
                    flagButton.setOnClickListener(flagClickListener);
                }

                TextView numberIssuesTextView = (TextView) findViewById(R.id.numberIssuesTextView);
                if (numberOfIssues == null) {
                    numberIssuesTextView.setVisibility(View.GONE);
                } else {
                    // With numberOfIssues 12, the label reads "12 " followed by the issues string
                    // and a colon.
                    numberIssuesTextView.setText(numberOfIssues + " " + getResources().getString(R.string.issues) + ":");
                }

                TextView languageLabel = (TextView) findViewById(R.id.languageLabel);
                languageLabel.setText(languageName);
            }

            //DCS Logging
            String productId = this.productId;
            // The same SKU serves as the widget value when the page was opened from a widget.
            String skuId = this.skuId;
            String category = getIntent().getStringExtra("shop_category_id");
            String marketingAssetId = getIntent().getStringExtra("marketing_asset");
            String widgetValue = skuId;

            // SKU 789 gives the page name /shop/article/789/buy/productview. The event is sent on
            // each successful repaint, including after a rotation.
            final String pageName = "/shop/article/" + skuId + "/buy/productview";
            final String siteSection = "Shop Product Page";
            final TrackingEvent trkEvent =
                new TrackingEvent(pageName, siteSection, Section.SHOP, EventAction.VIEW);

            trkEvent.putParam("WT.si_x", "1");
            trkEvent.putParam("WT.conv", "ProductView");
            trkEvent.putParam("WT.si_n", "Android Product Purchase");
            trkEvent.putParam("WT.pn_fa", productId);
            trkEvent.putParam("WT.pn_sku", skuId);
            trkEvent.putParam("WT.pn_gr", category);
            trkEvent.putParam("WT.z_BannerID", marketingAssetId);
            trkEvent.putParam("WT.tx_e", "v");
            // Widget parameters are added only when the page was opened from the widget.
            if (mIsFromWidget) {
                trkEvent.putParam("DCS.dcsref", "widget");
                trkEvent.putParam("WT.z_widgetCG", "shop");
                trkEvent.putParam("WT.z_widgetValue", widgetValue);
            }
            // The listed keys stay in the event but are marked as excluded through
            // setExcludedKeys.
            trkEvent.setExcludedKeys("WT.si_x", "WT.conv", "WT.si_n", "DCS.dcsref",
                                    "WT.z_widgetCG", "WT.z_widgetValue");
            trkEvent.send();
        }
    }

    /**
     * Fills the tablet grid, with 3 columns in portrait and 5 in landscape. Each cell inflates a
     * shop item, shows its date and thumbnail, and carries its ShopIssue as the tag for
     * itemClickListener. An empty or null list leaves the box cleared.
     */
    private void populateMosaic(ArrayList magazines) {
        LinearLayout mosaic = (LinearLayout) findViewById(R.id.buyPage_suggestionsBox);
        if (mosaic != null) {
            mosaic.removeAllViews();
            if (magazines != null && magazines.size() != 0) {
                int columns = 3;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    columns = 5;
                }
                // 7 issues in 3 columns give ceil(7/3.0)=3 rows, and the last row holds only the
                // 7th issue.
                int rows = (int) Math.ceil(magazines.size() / (double) columns);

                final View mainLayout = findViewById(R.id.package_wrapper);
                if (mainLayout != null) {
                    mainLayout.getLayoutParams();
                }

                // The gap that spreads the columns across the box width: a 1200px box with 340px
                // thumbs and 3 columns gives (1200-1020)/2=90px. It depends on the box having been
                // laid out, which populateViews waits for.
                final int horizontalMargin = Math.round((mosaic.getWidth() - thumbWidth * columns) / (columns - 1));

                final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Fixed 60px gap between rows.
                lp2.bottomMargin = 60;

                for (int i = 0; i < rows; i++) {
                    // Create the individual row as a LinearLayout
                    LinearLayout lineLayout = new LinearLayout(this);
                    lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                    for (int j = 0; j < columns; j++) {
                        // Stops the last, partial row once the item index reaches the list size.
                        if (i * columns + j >= magazines.size()) {
                            break;
                        }
                        RelativeLayout itemWrapper = new RelativeLayout(this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                        lineLayout.addView(itemWrapper, lp);

                        // Every column but the last gets the right margin, so the row ends flush
                        // with the box.
                        if (j < columns - 1) {
                            lp.rightMargin = horizontalMargin;
                        }

                        RelativeLayout item = new RelativeLayout(this);
                        RelativeLayout.LayoutParams lp3 = new
                            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                        LayoutInflater inflater = LayoutInflater.from(this);
                        View itemLayout = inflater.inflate(R.layout.shop_content_item, item);
                        ImageView imageView =
                                (ImageView) itemLayout.findViewById(R.id.imageViewHolder);
                        TextView titleView =
                            (TextView) itemLayout.findViewById(R.id.contentItemSubtitle);
                        titleView.setText(
                            ((ShopIssue) magazines.get(i * columns + j)).getTitleDate());

                        // Set the layout parameters to the item
                        itemWrapper.addView(itemLayout, lp3);
                        // The target view for the loaded image
                        imageLoader.loadImageWithFlag(
                            ((ShopIssue) magazines.get(i * columns + j)).getThumbnailUrl(),
                            imageView, false);
                        imageView.setBackgroundDrawable(
                            App.getContext().getResources().getDrawable(
                            R.drawable.img_placeholder_shopbackground));
                        itemWrapper.setTag(magazines.get(i * columns + j));
                        itemWrapper.setOnClickListener(itemClickListener);
                    }
                    mosaic.addView(lineLayout, lp2);
                }
            }
        }
    }

    /**
     * Phones show the issues either in a ListView, in landscape, or keep them in shopItems, in
     * portrait. A null list changes nothing.
     */
    private void populateListView(ArrayList magazines) {
        if (magazines != null) {
            // we need to add a property to Issue object to display the product name
            ArrayList displayList = new ArrayList();
            Iterator iterator = magazines.iterator();
            while (iterator.hasNext()) {
                ShopIssue originalObject = (ShopIssue) iterator.next();
                // The product title is set on the issue objects themselves, so the list and the
                // source both carry it.
                originalObject.setDisplayName(productTitle);
                displayList.add(originalObject);
            }

            // if we are in landscape we need to bind the data to the list view
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The adapter is bound only in landscape, where the layout holds the list view.
                ShopSearchAdapter arrayAdapter = new ShopSearchAdapter(this,
                    android.R.layout.simple_list_item_1, displayList);
                ListView listView = (ListView) findViewById(R.id.listview);
                listView.setAdapter(arrayAdapter);
                listView.setOnItemClickListener(listItemClickListener);
            } else {
                this.shopItems = displayList;
            }
        }
    }

    /**
     * While the payment view is visible, Back steps back through the WebView history and closes
     * the view when there is none. The key is reported as handled either way. All other keys go to
     * the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                && paymentContainer != null && paymentContainer.getVisibility() == View.VISIBLE) {
            if (webView.canGoBack()) {
                didGoBack = true;
                webView.goBack();
            } else {
                closePaymentView();
            }
        } else  {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    /**
     * Closes the payment view, then unregisters the login receiver if a login is still pending, so
     * that it does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        closePaymentView();
        super.onDestroy();
        if (isLoginPending) {
            AuthBroadcasts.unregisterReceiver(loginReceiver);
        }
    }

    @Override
    protected void onResume() {
        // Coming back from the login screen ends the wait; the receiver is unregistered before the
        // base class resumes.
        if (isLoginPending) {
            isLoginPending = false;
            AuthBroadcasts.unregisterReceiver(loginReceiver);
        }
        super.onResume();

        // Check if need to refresh for orientation.
        final boolean newLandscape = Navigator.isLandscape();
        // A rotation noticed only now, while paused, rebuilds the views here.
        if (newLandscape != isLandscape) {
            isLandscape = newLandscape;
            refreshForLocale();
        }
        // Posts the refresh that bindProductDetails deferred because the details arrived while the
        // activity was paused.
        if (pendingRefresh) {
            pendingRefresh = false;
            handler.post(refreshRunnable);
        }
    }


    /**
     * Updates the cached width before the rebuild, so that populateViews waits for the container
     * to reach the new width. It also saves the search query before the layout is replaced and
     * restores it on the new search view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null) {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        }

        if (searchView != null) {
            searchView.saveQuery();
        }

        super.onConfigurationChanged(newConfig);

        // Now the old view is invalid. Rebuild it for new orientation.
        if (isLandscape != Navigator.isLandscape()) {
            // Flips the flag instead of reading it again, since the test above shows the new value
            // is the opposite.
            isLandscape = !isLandscape;
            refreshForLocale();
            searchView = (ShopSearchView) findViewById(R.id.buyPage_searchView);
            if (searchView != null && mSearchVisible) {
                searchView.setVisibility(View.VISIBLE);
                searchView.restoreQuery();
            }
        }
    }

    /**
     * Runs ClearWebViewTask through runOnUiThread, so callers such as onRendered and onDestroy can
     * call this from any thread.
     */
    void closePaymentView() {
    	runOnUiThread(new ClearWebViewTask(this));
    }

    /** The payment view's client; the dialog listener of its load errors keeps it. */
    class DialogCallback extends WebViewClient {
    }

    /**
     * LISTENERS
     */
    private View.OnClickListener closeClickListener = new CloseButtonClickListener(this);

    /**
     * Bound in populateViews only on phones in portrait.
     */
    private final View.OnClickListener flagClickListener = new ShopBuyCategoryClickListener(this);

    /**
     * Item click handler for the landscape phone list bound in populateListView.
     */
    private AdapterView.OnItemClickListener listItemClickListener =
            new ShopUrlItemClickListener(this);

    // Receives the login result
    private BroadcastReceiver loginReceiver = new ShopBuyReceiver(this);
    /**
     * Sets the pending flag and registers the receiver before launching the login, so that the
     * login result is not missed; the flag makes later calls skip the unregister steps when no
     * login is pending.
     */
    private void startLogin() {
        isLoginPending = true;
        AuthBroadcasts.registerAuthReceiver(loginReceiver);
        startActivityForResult(ActivityIntents.createLoginIntent(false), REQUEST_CODE_LOGIN);
    }

    /**
     * Opens the given excerpt
     * @param entry Issue context of the excerpt to be opened
     */
    final void openExcerpt(IssueEntry entry) {
        // Records the entry as the last one before opening the preview browser for it.
        IssueController.getInstance().setLastEntry(entry);
        Intent open = ActivityIntents.createPreviewBrowseIntent(entry);
        this.startActivity(open);
    }

    /**
     * @see com.calnovo.mobile.android.reader.loader.ResultListener#onResult(boolean, java.lang.String)
     */
    @Override
    public final void onResult(boolean isSuccess, String pkgPath) {
        // Detaches itself and dismisses the progress dialog on every result. The excerpt opens
        // only on success, and only when the package path matches excerptToOpen's article path,
        // ignoring case.
        IssueController.getInstance().detachListener(this);
        dismissActivityProgressDialog();
        if (isSuccess && pkgPath.equalsIgnoreCase(excerptToOpen.getArticlePath())) {
            openExcerpt(excerptToOpen);
        }
    }

    /**
     * Clears the image cache when the screen is left; phones also cancel the pending price tasks
     * in ShopManager.
     */
    @Override
	protected void onPause() {
		super.onPause();

		imageLoader.clearCache();

		if (!DeviceInfo.isTablet()) {
			ShopManager.cancelPriceTasks();
		}
	}

    /**
     * On regaining focus, hides the soft keyboard from the content container's window;
     * HIDE_IMPLICIT_ONLY leaves a keyboard that the user opened explicitly. It is skipped while
     * the container has no window token.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            InputMethodManager service = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            View contentContainer = findViewById(R.id.buyPage_contentContainer);
            if (contentContainer != null && contentContainer.getWindowToken() != null) {
                service.hideSoftInputFromWindow(contentContainer.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }
}
