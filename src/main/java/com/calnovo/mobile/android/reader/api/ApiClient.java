package com.calnovo.mobile.android.reader.api;

import android.app.Activity;
import android.util.Log;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.view.ActivityTracker;
import com.calnovo.mobile.android.reader.api.model.ArticleParser;
import com.calnovo.mobile.android.reader.api.model.AuthenticateResponse;
import com.calnovo.mobile.android.reader.api.model.LibraryResponse;
import com.calnovo.mobile.android.reader.api.model.AuthenticateResponseParser;
import com.calnovo.mobile.android.reader.api.model.BasicResponseParser;
import com.calnovo.mobile.android.reader.api.model.BasicServiceResponse;
import com.calnovo.mobile.android.reader.api.model.CategoryParser;
import com.calnovo.mobile.android.reader.api.model.CategoryResponse;
import com.calnovo.mobile.android.reader.api.model.CategoryResult;
import com.calnovo.mobile.android.reader.api.model.ConfigParser;
import com.calnovo.mobile.android.reader.api.model.ConfigResponse;
import com.calnovo.mobile.android.reader.api.model.ExcerptCategoryParser;
import com.calnovo.mobile.android.reader.api.model.ExcerptResponse;
import com.calnovo.mobile.android.reader.api.model.IssueDetailParser;
import com.calnovo.mobile.android.reader.api.model.IssueListResult;
import com.calnovo.mobile.android.reader.api.model.LibraryParser;
import com.calnovo.mobile.android.reader.api.model.ProfileParser;
import com.calnovo.mobile.android.reader.api.model.PublicationListResponse;
import com.calnovo.mobile.android.reader.api.model.PublicationListResponseParser;
import com.calnovo.mobile.android.reader.api.model.RegisterResponse;
import com.calnovo.mobile.android.reader.api.model.ServiceResponseParser;
import com.calnovo.mobile.android.reader.api.model.StorefrontParser;
import com.calnovo.mobile.android.reader.api.model.StorefrontResult;
import com.calnovo.mobile.android.reader.crypto.Rc4;
import com.calnovo.mobile.android.reader.crypto.Rc4OutputStream;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.library.LibraryDatabase;
import com.calnovo.mobile.android.reader.request.ChangePasswordRequest;
import com.calnovo.mobile.android.reader.request.ConfigurationRequest;
import com.calnovo.mobile.android.reader.request.ExcerptDownloadRequest;
import com.calnovo.mobile.android.reader.request.ForgotPasswordRequest;
import com.calnovo.mobile.android.reader.request.IssueDownloadNotificationRequest;
import com.calnovo.mobile.android.reader.request.LibraryIssueDataRequest;
import com.calnovo.mobile.android.reader.request.LibraryRequest;
import com.calnovo.mobile.android.reader.request.LoginRequest;
import com.calnovo.mobile.android.reader.request.NewsstandInfoRequest;
import com.calnovo.mobile.android.reader.request.NewsstandIssuesRequest;
import com.calnovo.mobile.android.reader.request.RegisterUserRequest;
import com.calnovo.mobile.android.reader.request.Request;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.session.UserCredentials;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The app's link to its server. Each call posts a request document (request/*) to a path under
 * App.getBaseUrl(), or fetches a link that an earlier answer gave, and reads the answer with the
 * matching parser. Answers come back whatever their status, so callers read getCode() and
 * getMessage(); an ApiErrorException means that no answer could be read, or that a call with no
 * answer object to return was refused.
 */
public final class ApiClient {

    private static final String LOG_TAG = "ApiClient";

    /**
     * The base url of the last request; "" until the first one.
     */
    public static String baseUrl = "";

    /**
     * Placeholder in the search templates of the storefront for the search text.
     */
    private static final String QUERY_PLACEHOLDER = "[query]";

    private ApiClient() {
    }

    // ------------------- Account -------------------

    public static ConfigResponse getConfig() throws ApiErrorException {
        return (ConfigResponse) post("config", new ConfigurationRequest(currentProfileId()), new ConfigParser());
    }

    public static AuthenticateResponse authenticate(String user, String password, GigyaUser gigyaUser)
            throws ApiErrorException {
        return (AuthenticateResponse) post("login", new LoginRequest(user, password, gigyaUser),
                new AuthenticateResponseParser());
    }

    public static RegisterResponse register(String user, String password, boolean addDevice, boolean subscribe,
            GigyaUser gigyaUser) throws ApiErrorException {
        return (RegisterResponse) post("register",
                new RegisterUserRequest(user, password, addDevice, subscribe, gigyaUser), new ProfileParser());
    }

    /**
     * The verification code replaces the password on the server, as SessionManager stores it in
     * its place.
     */
    public static BasicServiceResponse verifyDevice(String user, String password, String verificationCode)
            throws ApiErrorException {
        return (BasicServiceResponse) post("changePassword",
                new ChangePasswordRequest(user, password, verificationCode), new BasicResponseParser());
    }

    public static ErrorInfo resetPassword(String email) throws ApiErrorException {
        return post("forgotPassword", new ForgotPasswordRequest(email), new BasicResponseParser());
    }

    public static ErrorInfo sendPasswordReset(String email) throws ApiErrorException {
        return resetPassword(email);
    }

    // ------------------- Library -------------------

    /**
     * Reads the user's library into the database while parsing. The answer's status carries an
     * unsupported app version.
     */
    public static LibraryResponse checkAppVersion(String profileId, LibraryDatabase database)
            throws ApiErrorException {
        return (LibraryResponse) post("library", new LibraryRequest(profileId, null),
                new LibraryParser(profileId, database));
    }

    /**
     * Saves the packing list of an issue at path. Unless tablet promotion is on, the file is
     * RC4-transformed with its folder path as the key, as LibraryManager.parseFile reads it.
     */
    public static void downloadPackingList(String pubId, String issueId, String path) throws ApiErrorException {
        UserCredentials user = SessionManager.getInstance().getCurrentUser();
        byte[] body = send(url("issueData"), new LibraryIssueDataRequest(
                user != null ? user.getUserId() : null, user != null ? user.getProvider() : null, pubId, issueId));
        checkStatus(body);
        Rc4 rc4 = null;
        if (!App.isTabletPromoEnabled()) {
            rc4 = new Rc4();
            rc4.setKey(path.substring(0, path.lastIndexOf(File.separatorChar)).getBytes());
        }
        save(body, path, rc4);
    }

    public static void reportIssueStats(String userId, String profileId, String pubId, String issueId)
            throws ApiErrorException {
        checkStatus(send(url("issueDownloaded"), new IssueDownloadNotificationRequest(userId, profileId, pubId, issueId)));
    }

    // ------------------- Shop -------------------

    /**
     * A null newsstand id asks for the session's newsstand.
     */
    public static StorefrontResult fetchStorefront(String newsstandId) throws ApiErrorException {
        return (StorefrontResult) post("storefront", new NewsstandInfoRequest(newsstandId), new StorefrontParser());
    }

    /**
     * A shop category, from its link when one is given, else by its id.
     */
    public static CategoryResult fetchCategory(String newsstandId, String categoryId, String url)
            throws ApiErrorException {
        String target = url != null && url.length() > 0 ? url : url("category/" + encode(categoryId));
        return (CategoryResult) parse(send(target, new NewsstandIssuesRequest(newsstandId)), new CategoryParser());
    }

    public static CategoryResult fetchShopCategory(String newsstandId, String categoryId, String url)
            throws ApiErrorException {
        return fetchCategory(newsstandId, categoryId, url);
    }

    /**
     * Searches with the templates that the storefront gave: type 0 for title matches, type 1
     * for autocompletion.
     */
    public static PublicationListResponse fetchPublicationList(int listingType, String listingId)
            throws ApiErrorException {
        String template = listingType == 0 ? App.getSessionTag() : App.getSessionSecret();
        if (template == null || template.indexOf(QUERY_PLACEHOLDER) < 0) {
            template = url("search?type=" + (listingType == 0 ? "titleMatches" : "autocompleteMatches")
                    + "&q=" + QUERY_PLACEHOLDER);
        }
        String target = template.replace(QUERY_PLACEHOLDER, encode(listingId));
        return (PublicationListResponse) parse(send(target, null), new PublicationListResponseParser());
    }

    /**
     * Issue details and offers, from a shop link or from an issue id.
     */
    public static IssueListResult fetchIssueList(String urlOrId) throws ApiErrorException {
        String target = urlOrId != null && urlOrId.startsWith("http") ? urlOrId : url("issue/" + encode(urlOrId));
        return (IssueListResult) parse(send(target, null), new IssueDetailParser());
    }

    /**
     * A listed item's price: the result's subtitle is the shop link it was fetched with, the key
     * under which the shop's price cache files it.
     */
    public static IssueListResult fetchIssue(String url) throws ApiErrorException {
        IssueListResult result = fetchIssueList(url);
        result.setSubtitle(url);
        return result;
    }

    public static IssueListResult fetchShopItem(String url) throws ApiErrorException {
        return fetchIssueList(url);
    }

    public static IssueListResult fetchIssueListResult(String issueId) throws ApiErrorException {
        return fetchIssueList(issueId);
    }

    public static String getDefaultShopId() {
        return SessionManager.getActiveNewsstandId();
    }

    // ------------------- Explore -------------------

    /**
     * The explore categories of an edition (a newsstand id; null for the session's).
     */
    public static CategoryResponse fetchCategories(String edition) throws ApiErrorException {
        return (CategoryResponse) post("explore", new NewsstandInfoRequest(edition), new ExcerptCategoryParser());
    }

    /**
     * One explore category with its excerpts, from its link when one is given, else by its id.
     */
    public static CategoryResponse fetchCategory(String categoryId, String url) throws ApiErrorException {
        String target = url != null && url.startsWith("http") ? url : url("explore/category/" + encode(categoryId));
        return (CategoryResponse) parse(send(target, null), new ExcerptCategoryParser());
    }

    public static ExcerptResponse getExcerpt(String excerptId) throws ApiErrorException {
        return (ExcerptResponse) parse(send(url("explore/excerpt/" + encode(excerptId)), null), new ArticleParser());
    }

    /**
     * Saves the packing list of an excerpt at path; true once it is there.
     */
    public static boolean fetchExcerpt(String pubId, String issueId, String excerptId, String path)
            throws ApiErrorException {
        byte[] body = send(url("excerpt"), new ExcerptDownloadRequest(pubId, issueId, excerptId));
        checkStatus(body);
        save(body, path, null);
        return new File(path).exists();
    }

    public static boolean verifyIssue(String pubId, String issueId, String excerptId, String path)
            throws ApiErrorException {
        return fetchExcerpt(pubId, issueId, excerptId, path);
    }

    // ------------------- Settings -------------------

    /**
     * A base url from the settings provider, trimmed and ending in "/", or null when blank.
     */
    public static String normalizeUrl(String url) {
        if (url == null || url.trim().length() == 0) {
            return null;
        }
        String result = url.trim();
        return result.endsWith("/") ? result : result + "/";
    }

    /**
     * Signs the user out and takes the base url afresh on the next request.
     */
    public static void resetSession() {
        baseUrl = "";
        SessionManager.getInstance().logout();
    }

    // ------------------- Errors -------------------

    /**
     * Shows the error's dialog on the activity in front; an unsupported app version gets its own
     * dialog.
     */
    public static void handleError(ApiErrorException e) {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null) {
            Log.w(LOG_TAG, "No activity to show " + e.getErrorMessage());
            return;
        }
        DialogFactory dialogs = new DialogFactory(activity);
        if ("APP_VERSION_NOT_SUPPORTED".equals(e.getErrorMessage())) {
            activity.runOnUiThread(new VersionNotSupportedRunnable(dialogs, activity));
        } else {
            activity.runOnUiThread(new ActivityDialogRunnable(dialogs,
                    ApiErrorException.getResourceId(e.getErrorMessage()), activity, activity));
        }
    }

    public static void handleApiError(ApiErrorException e) {
        handleError(e);
    }

    public static void showError(ApiErrorException e) {
        handleError(e);
    }

    public static void reportError(ApiErrorException e) {
        handleError(e);
    }

    public static void showServiceError(Activity activity) {
        activity.runOnUiThread(new ActivityDialogRunnable(new DialogFactory(activity),
                ApiErrorException.getResourceId("SYSTEM_NOT_AVAILABLE"), activity, activity));
    }

    // ------------------- Transport -------------------

    private static String currentProfileId() {
        UserCredentials user = SessionManager.getInstance().getCurrentUser();
        return user != null ? user.getProvider() : null;
    }

    private static String url(String path) {
        baseUrl = App.getBaseUrl();
        return baseUrl + path;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ErrorInfo post(String path, Request request, ServiceResponseParser parser)
            throws ApiErrorException {
        return parse(send(url(path), request), parser);
    }

    /**
     * Posts the request's document to the url, or gets the url when there is no request, and
     * returns the answer's body.
     */
    private static byte[] send(String target, Request request) throws ApiErrorException {
        SslHttpClient client = new SslHttpClient();
        try {
            HttpUriRequest method;
            if (request != null) {
                HttpPost post = new HttpPost(target);
                StringEntity entity = new StringEntity(request.toXml(), "UTF-8");
                entity.setContentType("text/xml; charset=UTF-8");
                post.setEntity(entity);
                method = post;
            } else {
                method = new HttpGet(target);
            }
            HttpResponse response = client.execute(method);
            int status = response.getStatusLine().getStatusCode();
            InputStream in = response.getEntity() != null ? response.getEntity().getContent() : null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            if (status != 200 && (out.size() == 0 || response.getEntity().getContentType() == null
                    || response.getEntity().getContentType().getValue().indexOf("xml") < 0)) {
                throw new ApiErrorException("SYSTEM_ERROR");
            }
            return out.toByteArray();
        } catch (UnknownHostException e) {
            throw new ApiErrorException(e, "UNKNOWN_HOST");
        } catch (SSLException e) {
            throw new ApiErrorException(e, "SSL_ERROR");
        } catch (IOException e) {
            throw new ApiErrorException(e, "SYSTEM_NOT_AVAILABLE");
        } catch (IllegalArgumentException e) {
            // a malformed url
            throw new ApiErrorException(e, "SYSTEM_ERROR");
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    private static ErrorInfo parse(byte[] body, ServiceResponseParser parser) throws ApiErrorException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(parser);
            reader.parse(new InputSource(new ByteArrayInputStream(body)));
        } catch (Exception e) {
            throw new ApiErrorException(e, "XML_PARSING_ERROR");
        }
        return parser.getErrorInfo();
    }

    /**
     * For calls that return no answer object: a status other than 1 becomes an exception with
     * the answer's error code.
     */
    private static void checkStatus(byte[] body) throws ApiErrorException {
        ErrorInfo info = parse(body, new BasicResponseParser());
        if (info.getCode() != 1) {
            ApiErrorException e = new ApiErrorException(info.getMessage());
            e.setErrorCode(info.getCode());
            throw e;
        }
    }

    private static void save(byte[] body, String path, Rc4 rc4) throws ApiErrorException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(file);
            if (rc4 != null) {
                out = new Rc4OutputStream(out, rc4);
            }
            try {
                out.write(body);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
            throw new ApiErrorException(e, "SYSTEM_ERROR");
        }
    }
}
