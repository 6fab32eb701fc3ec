/*
 * Holds the app's configuration values as plain public fields. The constructor fills in default
 * URLs, a market link and debugEnabled false. Every other field starts as null, false or 0 until
 * other code sets it. The two static fields are shared by all instances and keep their values when
 * a new AppConfig replaces an old one.
 */
package com.calnovo.mobile.android.reader.session;

public final class AppConfig {
    /**
     * Static, so it is not reset by creating a new config.
     */
    public static String shareUrlBase;
    /**
     * The newsstand the user picked; kept in the config preferences by SessionManager.
     */
    public static String newsstandId;
    /**
     * Never set here, so it is 0 until assigned.
     */
    public int maxRetries;

    public String mobileBaseUrl;
    public String faqUrl;
    public String forgotPasswordUrl;
    public String marketUrl;
    public boolean debugEnabled;
    public String hostName;
    public String browseUrl;
    public String marketShareUrl;
    public String supportEmail;
    public String legalUrl;
    public String privacyUrl;
    public String termsUrl;
    /**
     * The Gigya and Facebook keys have no default and stay null until set.
     */
    public String gigyaApiKey;
    public String facebookAppId;
    public String configNewsstandId;
    public String configLocale;
    /**
     * Set by other code; false by default.
     */
    public boolean versionNotSupported;
    /**
     * Latest app version code that the service names (latestApplicationVersion); 0 until it names one.
     */
    public int version;

    /**
     * Sets defaults only for the URL fields and debugEnabled; the host name, support email,
     * privacy and terms URLs stay null.
     */
    public AppConfig() {
        this.legalUrl = "http://www.newsstand.example/legal/";
        this.faqUrl = "http://www.newsstand.example/mobile/smartphone/faq/index.jsp?pid=100012";
        this.forgotPasswordUrl = "http://www.newsstand.example/account/forgot-password.jsp";
        this.marketShareUrl = "https://market.android.com/details?id=com.example.reader ";
        this.browseUrl = "http://www.newsstand.example/mobile/smartphone/browse/index.jsp?em=[email]&pid=100012";
        debugEnabled = false;
        marketUrl = "market://details?id=com.example.reader";
        mobileBaseUrl = "http://www.newsstand.example/mobile/smartphone/";
    }
}
