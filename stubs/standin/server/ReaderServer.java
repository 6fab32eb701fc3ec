/*
 * Stand-in for the reader's server (the service behind api.ApiClient), which can't be had. It
 * answers the requests that ApiClient sends, in the XML that the app's parsers read, from the
 * data file data.xml beside it and from what earlier requests changed (users, passwords,
 * entitlements). Billing is not rebuilt: the shop's checkout pages answer unpaid, and only a
 * test's own call (addEntitlement) adds an entitlement. Under /graph/ it stands in for the social
 * service's Graph API, which the app reaches at its GraphUrl setting: a DELETE of an object answers
 * "true" when an access token comes with it, and "false" otherwise.
 * Start: ReaderServer.start(0) in-process, or on its own: java standin.server.ReaderServer [port].
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Serves every path from one context: handle sends assets, art, the Graph path and HTML pages
 * straight out, and passes everything else to answer under the instance lock. Users, tokens and
 * the data DOM live only in memory, so a new instance starts with no users and fresh keys.
 */
public final class ReaderServer implements HttpHandler {

    /** A user of the service, with the issues it is entitled to (issue id to entitlement date). */
    static final class User {
        /**
         * The key of usersByLogin; it never changes after registration.
         */
        final String login;
        /**
         * Changed in place by changePassword and forgotPassword, so a later login must use the new
         * value.
         */
        String password;
        /**
         * Taken from nextProfile at registration and used as the key of usersByProfile.
         */
        final String profileId;
        /**
         * Insertion order is kept, so library lists publications in the order their first issue
         * was entitled. Putting an existing id again replaces the date but keeps the position.
         */
        final Map<String, String> entitlements = new LinkedHashMap<String, String>();

        User(String login, String password, String profileId) {
            this.login = login;
            this.password = password;
            this.profileId = profileId;
        }
    }

    /**
     * Root element of data.xml. Each lookup walks it again, and setMinimumApplicationVersion
     * writes into it.
     */
    private final Element data;
    private final HttpServer http;
    /**
     * Shared by the asset keys, PDF passwords, tokens and reset passwords.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * The two maps index the same User objects, and register fills both. Login, changePassword,
     * issueData and issueDownloaded look users up by login; config and library look them up by
     * profile id.
     */
    private final Map<String, User> usersByLogin = new HashMap<String, User>();
    private final Map<String, User> usersByProfile = new HashMap<String, User>();
    /** Asset key (hex) of each issue, made when the server starts. */
    private final Map<String, String> assetKeys = new HashMap<String, String>();
    /** Password of each PDF issue's pages, made when the server starts. */
    private final Map<String, String> pdfPasswords = new HashMap<String, String>();
    /** Asset token to the issue and the pages it opens. */
    private final Map<String, String> tokenIssues = new HashMap<String, String>();
    /**
     * Holds issue page numbers, not the positions written in the packing list. For an excerpt,
     * sendAsset adds the offset before it checks this set.
     */
    private final Map<String, Set<Integer>> tokenPages = new HashMap<String, Set<Integer>>();
    /** Asset token of an excerpt to the number in the issue of the page before the excerpt's first. */
    private final Map<String, Integer> tokenOffsets = new HashMap<String, Integer>();
    /**
     * The first registered user gets "1000". The counter rises only when a registration succeeds.
     */
    private int nextProfile = 1000;
    /** Page answers given so far, and how long each waits before it is sent (tests only). */
    private volatile int pagesServed;
    /**
     * Both are volatile because sendAsset reads and writes them outside the lock.
     */
    private volatile long pageDelay;

    /**
     * Each issue gets a 16-byte asset key (32 hex characters) and a 6-byte PDF password (12 hex
     * characters). They exist only in memory and change on every start.
     */
    private ReaderServer(int port) throws Exception {
        this.data = loadData();
        // Binds the loopback address only. A backlog of 0 leaves the queue length to the system.
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One context for "/" sends every path to handle, which does its own routing.
        this.http.createContext("/", this);
        for (Element issue : all(data, "issue")) {
            byte[] key = new byte[16];
            random.nextBytes(key);
            assetKeys.put(issue.getAttribute("id"), hex(key));
            pdfPasswords.put(issue.getAttribute("id"), hex(bytes(6)));
        }
    }

    /** Starts the service on 127.0.0.1; port 0 takes a free port. */
    public static ReaderServer start(int port) throws Exception {
        ReaderServer server = new ReaderServer(port);
        // The server does not accept connections until this call, so the maps are complete before
        // any request arrives.
        server.http.start();
        return server;
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges still running.
        http.stop(0);
    }

    public int getPort() {
        // Reads the bound port, which is the only way to learn it when start was given 0.
        return http.getAddress().getPort();
    }

    /** The url to give the app as its BaseUrl setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** For tests only: the one way to add an entitlement, since billing answers unpaid. */
    public synchronized void addEntitlement(String login, String issueId) {
        // Fails fast so that a test with a typo does not go on with nothing entitled.
        User user = usersByLogin.get(login);
        if (user == null || findIssue(issueId) == null) {
            throw new IllegalArgumentException("no user " + login + " or issue " + issueId);
        }
        // The date comes from today(), for example a string of the form yyyy-MM-dd. library
        // reports it as entitlementDate.
        user.entitlements.put(issueId, today());
    }

    /** From now on requests of an app version below this one are answered APP_VERSION_NOT_SUPPORTED. */
    public synchronized void setMinimumApplicationVersion(String version) {
        // answer reads this attribute on every request. An empty value turns the check off,
        // because olderThan returns false for an empty minimum.
        data.setAttribute("minimumApplicationVersion", version);
    }

    /** For tests only: each page answer waits this long, as on a slow network. */
    public void setPageDelay(long millis) {
        // Only page answers wait. Tables of contents, articles and clips are sent at once.
        pageDelay = millis;
    }

    /** For tests only: how many page answers have been sent. */
    public int getPagesServed() {
        return pagesServed;
    }

    public static void main(String[] args) throws Exception {
        // Set before placeholder or pdfPage touches AWT, so drawing works without a display.
        System.setProperty("java.awt.headless", "true");
        // Without an argument the port is 8080. An argument that is not a number throws before
        // anything binds.
        ReaderServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Reader stand-in service at " + server.getBaseUrl());
    }

    // ------------------- Dispatch -------------------

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // The routing order matters: the four prefix routes go out before the version check and
        // before the lock, so a refused app version still gets assets, art and pages.
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            // The body is read in full before routing. An empty body leaves request null, and text
            // then gives "" for every field.
            byte[] body = readAll(exchange.getRequestBody());
            // A body that is not XML also gives null, so it is treated like an empty request.
            Element request = body.length > 0 ? parse(body) : null;
            if (path.startsWith("/assets/")) {
                // The token comes from the query string, not the body. sendAsset takes the lock
                // itself.
                sendAsset(exchange, path, query.get("token"));
                return;
            }
            if (path.startsWith("/art/")) {
                // Any path under /art/ gets a cover-sized placeholder drawn from the path, whether
                // or not the data knows the name.
                send(exchange, 200, "image/jpeg", placeholder(path, false));
                return;
            }
            if (path.startsWith("/graph/")) {
                // the social service's Graph API: a DELETE of an object id with an access token removes it
                String token = query.get("access_token");
                // "/graph/" is seven characters long, so the length test requires an object id
                // after it. For example, DELETE /graph/42?access_token=x answers true.
                boolean removed = exchange.getRequestMethod().equals("DELETE") && path.length() > 7
                        && token != null && token.length() > 0;
                send(exchange, 200, "text/plain", String.valueOf(removed).getBytes("UTF-8"));
                return;
            }
            if (path.startsWith("/mobile/") || path.startsWith("/tablet/") || path.startsWith("/account/")
                    || path.startsWith("/legal/")) {
                // Every path under these four prefixes answers 200. page only changes the text for
                // payment and checkout paths.
                send(exchange, 200, "text/html; charset=UTF-8", page(path).getBytes("UTF-8"));
                return;
            }
            String xml;
            // The lock keeps concurrent requests from mixing changes to users and tokens. It is
            // held only while the XML is built; sending happens outside it.
            synchronized (this) {
                xml = answer(path, query, request);
            }
            // answer returns null only when no route matched.
            if (xml == null) {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            } else {
                // Every XML answer, error or not, is wrapped in the same root element after the
                // XML declaration.
                send(exchange, 200, "text/xml; charset=UTF-8",
                        ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><calnovoServiceResponse>" + xml
                                + "</calnovoServiceResponse>").getBytes("UTF-8"));
            }
        } catch (Exception e) {
            // Any failure while building or sending becomes a 500 carrying the exception's text.
            // An IOException thrown by that send itself leaves handle.
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private String answer(String path, Map<String, String> query, Element request) {
        // The leading slash is dropped before splitting. For example, "/category/us/news" gives
        // ["category","us","news"], so parts.length is 3.
        String[] parts = path.substring(1).split("/");
        String first = parts[0];
        // A request with no applicationVersion gives "", which olderThan never refuses.
        boolean refused = olderThan(text(request, "applicationVersion"), data.getAttribute("minimumApplicationVersion"));
        if (first.equals("config")) {
            // a refused version still gets the config, under the refusal: the app reads the two together
            return config(usersByProfile.get(text(request, "profileId")),
                    refused ? error("APP_VERSION_NOT_SUPPORTED") : ok());
        } else if (refused) {
            // Every route after config needs an accepted version.
            return error("APP_VERSION_NOT_SUPPORTED");
        } else if (first.equals("login")) {
            return login(request);
        } else if (first.equals("register")) {
            return register(request);
        } else if (first.equals("changePassword")) {
            return changePassword(request);
        } else if (first.equals("forgotPassword")) {
            return forgotPassword(request);
        } else if (first.equals("library")) {
            return library(request);
        } else if (first.equals("issueData")) {
            return issueData(request);
        } else if (first.equals("issueDownloaded")) {
            return issueDownloaded(request);
        } else if (first.equals("storefront")) {
            Element ns = newsstand(text(request, "newsstandId"));
            return ns == null ? error("INVALID_NEWSSTAND") : storefront(ns);
        } else if (first.equals("category") && parts.length == 3) {
            Element ns = newsstand(parts[1]);
            Element category = ns == null ? null : child(ns, "category", parts[2]);
            return category == null ? error("SYSTEM_ERROR") : category(ns, category);
        } else if (first.equals("category") && parts.length == 2) {
            // An unknown newsstand gives null here, and child returns null for a null parent, so
            // the answer is SYSTEM_ERROR.
            Element category = child(newsstand(text(request, "newsstandId")), "category", parts[1]);
            // The category's parent element is used as its newsstand.
            return category == null ? error("SYSTEM_ERROR") : category(parentOf(category), category);
        } else if (first.equals("search")) {
            return search(query);
        } else if (first.equals("issue") && parts.length == 2) {
            Element issue = findIssue(parts[1]);
            return issue == null ? error("SYSTEM_ERROR") : issueDetails(issue);
        } else if (first.equals("explore") && parts.length == 1) {
            Element ns = newsstand(text(request, "newsstandId"));
            return ns == null ? error("INVALID_NEWSSTAND") : exploreCategories(ns);
        } else if (first.equals("explore") && parts.length == 3 && parts[1].equals("category")) {
            // find searches the whole data document, so the id need not belong to the app's
            // newsstand.
            Element category = find("exploreCategory", parts[2]);
            return category == null ? error("SYSTEM_ERROR") : exploreCategory(category);
        } else if (first.equals("explore") && parts.length == 3 && parts[1].equals("excerpt")) {
            Element excerpt = find("excerpt", parts[2]);
            return excerpt == null ? error("SYSTEM_ERROR") : excerptXml(excerpt, true);
        } else if (first.equals("excerpt")) {
            return excerptPackingList(request);
        }
        // handle turns null into a 404.
        return null;
    }

    // ------------------- Account -------------------

    /**
     * The configuration; when the request names a user, its keywords carry that user's entries. A
     * newsstand's lexicon code is its language and country, "language_COUNTRY", as the app reads it.
     */
    private String config(User user, String status) {
        // The status goes first, as the ok or error block, and the newsstands follow it.
        StringBuilder b = new StringBuilder(status);
        for (Element ns : all(data, "newsstand")) {
            // Any default value other than "true", including a missing one, is written as false.
            b.append("<newsstand default=\"").append("true".equals(ns.getAttribute("default")))
                    .append("\" isoCode=\"").append(ns.getAttribute("isoCode"))
                    .append("\" lexiconCode=\"").append(ns.getAttribute("language")).append("_")
                    .append(ns.getAttribute("isoCode")).append("\">")
                    .append(tag("id", ns.getAttribute("id")))
                    .append(tag("displayName", ns.getAttribute("displayName")))
                    .append(tag("commerceURL", base() + "mobile/smartphone/browse/index.jsp?em=[email]&ns="
                            + ns.getAttribute("id")))
                    .append("<links>")
                    .append(entry("faqURL", base() + "mobile/smartphone/faq/index.jsp"))
                    .append(entry("forgotPasswordURL", base() + "account/forgot-password.jsp"))
                    .append(entry("legalURL", base() + "legal/"))
                    .append(entry("rateAppURL", base() + "mobile/smartphone/rate.jsp"))
                    .append("</links></newsstand>");
        }
        // supportEmail is always present. The email and userDeviceId entries are added only when
        // the request's profileId matches a user. Each root attribute that is missing comes out as
        // an empty element, because getAttribute returns "".
        return b.append("<keywords>").append(entry("supportEmail", "support@127.0.0.1"))
                .append(user == null ? "" : userEntries(user)).append("</keywords>")
                .append(tag("gigyaAPIKey", data.getAttribute("gigyaAPIKey")))
                .append(tag("facebookApplicationId", data.getAttribute("facebookApplicationId")))
                .append(tag("latestApplicationVersion", data.getAttribute("latestApplicationVersion")))
                .toString();
    }

    private String login(Element request) {
        // An unknown login and a wrong password give the same INVALID_LOGIN answer.
        User user = usersByLogin.get(text(request, "login"));
        if (user == null || !user.password.equals(text(request, "password"))) {
            return error("INVALID_LOGIN");
        }
        return profile(user);
    }

    private String register(Element request) {
        String login = text(request, "login");
        String password = text(request, "password");
        // The checks run in order: format, then duplicate, then password length. For example, an
        // existing login with a 2-character password gets LOGIN_EXISTS, and "a@b" with "abc" gets
        // INVALID_NEW_PASSWORD.
        if (login.length() == 0 || login.indexOf('@') < 0) {
            return error("INVALID_LOGIN");
        }
        if (usersByLogin.containsKey(login)) {
            return error("LOGIN_EXISTS");
        }
        if (password.length() < 4) {
            return error("INVALID_NEW_PASSWORD");
        }
        // The post-increment hands out the current value. A successful register therefore always
        // takes the next number, and a rejected one never uses a number.
        User user = new User(login, password, String.valueOf(nextProfile++));
        usersByLogin.put(login, user);
        usersByProfile.put(user.profileId, user);
        return profile(user);
    }

    private String profile(User user) {
        // login and register answer with this same profile block, so the app reads both the same
        // way.
        return ok() + tag("profileId", user.profileId) + "<keywords>" + userEntries(user) + "</keywords>";
    }

    private static String userEntries(User user) {
        // The device id is derived from the profile id and the login's hash code, so it stays the
        // same for a user while the instance runs.
        return entry("email", user.login) + entry("userDeviceId", user.profileId + "-" + Math.abs(user.login.hashCode()));
    }

    private String changePassword(Element request) {
        User user = usersByLogin.get(text(request, "login"));
        // The old password is checked before the new one, so a bad old password gets AUTH_FAILURE
        // even when the new password is too short.
        if (user == null || !user.password.equals(text(request, "password"))) {
            return error("AUTH_FAILURE");
        }
        String newPassword = text(request, "newPassword");
        if (newPassword.length() < 4) {
            return error("INVALID_NEW_PASSWORD");
        }
        user.password = newPassword;
        return ok();
    }

    /** Sets a new password, which the real service would mail; the stand-in prints it. */
    private String forgotPassword(Element request) {
        User user = usersByLogin.get(text(request, "login"));
        if (user == null) {
            return error("INVALID_LOGIN");
        }
        // Four random bytes give an 8-character hex password. It replaces the old password at
        // once.
        user.password = hex(bytes(4));
        System.out.println("Reader stand-in: new password of " + user.login + " is " + user.password);
        return ok();
    }

    // ------------------- Library -------------------

    private String library(Element request) {
        // The user is found by profileId. issueData and issueDownloaded find the user by login
        // instead.
        User user = usersByProfile.get(text(request, "profileId"));
        if (user == null) {
            return error("AUTH_FAILURE");
        }
        // Issues are grouped under their publication element, in the order of the user's
        // entitlements.
        Map<Element, List<Element>> byPublication = new LinkedHashMap<Element, List<Element>>();
        for (String issueId : user.entitlements.keySet()) {
            // addEntitlement accepts only ids that findIssue can find, so the issue and its parent
            // are present here.
            Element issue = findIssue(issueId);
            Element publication = parentOf(issue);
            if (!byPublication.containsKey(publication)) {
                byPublication.put(publication, new ArrayList<Element>());
            }
            byPublication.get(publication).add(issue);
        }
        StringBuilder b = new StringBuilder(ok()).append("<library>");
        for (Map.Entry<Element, List<Element>> e : byPublication.entrySet()) {
            Element publication = e.getKey();
            b.append("<libraryPublication><publication>").append(tag("pubId", publication.getAttribute("id")))
                    .append(tag("displayName", publication.getAttribute("name"))).append("</publication>");
            for (Element issue : e.getValue()) {
                String id = issue.getAttribute("id");
                b.append("<libraryIssue><issue>").append(tag("issueId", id))
                        .append(tag("title", issue.getAttribute("title")))
                        .append(tag("issueDate", issue.getAttribute("date") + "T00:00:00"))
                        .append(tag("thumbnailUrl", base() + "art/" + publication.getAttribute("id") + "/" + id + ".jpg"))
                        .append("</issue>").append(tag("isNew", "1"))
                        .append(tag("entitlementId", user.profileId + "." + id))
                        .append(tag("entitlementDate", user.entitlements.get(id)))
                        .append("</libraryIssue>");
            }
            b.append("</libraryPublication>");
        }
        return b.append("</library>").toString();
    }

    private String issueData(Element request) {
        User user = usersByLogin.get(text(request, "login"));
        // The checks run in order: user, then issue and publication, then entitlement. Looking up
        // the issue before the user does not change which error comes first.
        Element issue = findIssue(text(request, "issueId"));
        if (user == null) {
            return error("AUTH_FAILURE");
        }
        // The issue must belong to the publication the request names. A right issue under the
        // wrong pubId counts as not found.
        if (issue == null || !parentOf(issue).getAttribute("id").equals(text(request, "pubId"))) {
            return error("PACKING_LIST_NOT_FOUND");
        }
        if (!user.entitlements.containsKey(issue.getAttribute("id"))) {
            return error("USER_NOT_ENTITLED");
        }
        // The whole issue is opened. For example, pages="4" gives the set {1,2,3,4}.
        int pages = Integer.parseInt(issue.getAttribute("pages"));
        Set<Integer> numbers = new LinkedHashSet<Integer>();
        for (int i = 1; i <= pages; i++) {
            numbers.add(i);
        }
        return ok() + packingList(issue, numbers, false);
    }

    private String issueDownloaded(Element request) {
        User user = usersByLogin.get(text(request, "login"));
        if (user == null) {
            return error("AUTH_FAILURE");
        }
        // This answers with a status only and records nothing.
        return user.entitlements.containsKey(text(request, "issueId")) ? ok() : error("USER_NOT_ENTITLED");
    }

    /**
     * The packing list of the given pages of an issue, with a fresh token that opens just them.
     * A PDF issue (pageFormat="pdf" in the data) and an excerpt of any issue, which the app reads
     * in its PDF reader, name their pages' password, which is what makes the app read the pages as
     * pageN.pdf. A whole issue or an excerpt names its article files and, unless toc="false", its
     * table of contents (an excerpt's, of its pages, is free); an issue with extras="true" has a web
     * link, a video and a link to its third page on its second page.
     */
    private String packingList(Element issue, Set<Integer> numbers, boolean excerpt) {
        // Each call makes a new 12-byte token (24 hex characters). Nothing removes tokens, so an
        // earlier list keeps opening its pages while the instance runs.
        String id = issue.getAttribute("id");
        String token = hex(bytes(12));
        tokenIssues.put(token, id);
        tokenPages.put(token, numbers);
        // an excerpt numbers its pages from 1, as the app's packing-list parser and readers count
        int first = excerpt ? numbers.iterator().next() - 1 : 0;
        // sendAsset adds this offset back to the number in a page file name before it checks
        // tokenPages.
        tokenOffsets.put(token, first);
        // The token window starts now and ends 86400 seconds (one day) later, in Unix seconds.
        long now = System.currentTimeMillis() / 1000;
        StringBuilder b = new StringBuilder()
                .append(tag("labelType", excerpt ? "excerpt" : "issue"))
                .append("<issuePackingList version=\"1\"><singleIssue>")
                .append(tag("numberOfPages", String.valueOf(numbers.size())))
                .append(tag("excerpt", String.valueOf(excerpt)))
                .append(tag("hostName", "127.0.0.1:" + getPort()))
                .append(tag("issueAssetDir", "/assets/" + parentOf(issue).getAttribute("id") + "/" + id + "/"))
                .append(tag("imageSizeJPEG", "1024"))
                .append(tag("thumbnailSizeJPEG", "256"))
                .append(tag("assetKey", assetKeys.get(id)))
                .append(tag("assetToken", token))
                .append(tag("lowResEncrypted", "1"))
                .append(tag("binding", "right".equals(issue.getAttribute("binding")) ? "right" : "left"))
                .append(tag("packageSize", "0"));
        // Only PDF issues and excerpts carry the password. Other issues' passwords are still made,
        // and pdfPage uses them whenever a .pdf page is asked for.
        if (isPdf(issue) || excerpt) {
            b.append(tag("pdfPassword", pdfPasswords.get(id)));
        }
        b.append("<pages tokenStartTime=\"").append(now).append("\" tokenStopTime=\"")
                .append(now + 86400).append("\">");
        // Extras are left out of excerpts even when the issue has extras="true".
        boolean extras = !excerpt && "true".equals(issue.getAttribute("extras"));
        for (int number : numbers) {
            // number is the position in this list and folio is the issue's own page. Only issue
            // page 1 gets the cover bookmark.
            b.append("<page number=\"").append(number - first).append("\" type=\"page\" folio=\"").append(number)
                    .append("\"").append(number == 1 ? " bookmark=\"cover\"" : "").append(">");
            if (extras && number == 2) {
                b.append("<area coords=\"0.1,0.1,0.8,0.2\" type=\"text/html\" href=\"").append(base()).append("mobile/smartphone/publication/")
                        .append(parentOf(issue).getAttribute("id")).append(".jsp\"/><object type=\"control\" key=\"video-").append(id)
                        .append("\" coords=\"0.1,0.5,0.8,0.4\"><param key=\"control\" value=\"video\"/>")
                        .append("<asset key=\"media-url\" href=\"clip.mp4\"/>")
                        .append("<area coords=\"0,0,1,1\" href=\"clip.mp4\"/></object>");
                // The link to page 3 is added only when that page is in the list, so it never
                // points outside the token's pages.
                if (numbers.contains(3)) {
                    b.append("<area coords=\"0.1,0.91,0.8,0.08\" type=\"folio\" href=\"3\"/>");
                }
            }
            b.append("</page>");
        }
        b.append("</pages>");
        if (extras) {
            b.append("<control type=\"video\" key=\"video\"><param key=\"auto-start\" value=\"false\"/></control>");
        }
        // An excerpt's table of contents is named after its first issue page. For example, first 4
        // gives "excerpt5.xml", and sendAsset reads the 5 back from the name.
        b.append("<reflowableAssets><articles>").append("false".equals(issue.getAttribute("toc")) ? ""
                : excerpt ? "<toc name=\"excerpt" + (first + 1) + ".xml\"/>" : "<toc name=\"toc.xml\"/>");
        // Every page but issue page 1 has an article, named by issue number rather than position.
        // For example, an excerpt of {5,6} lists 5.html and 6.html.
        for (int number : numbers) {
            if (number > 1) {
                b.append("<article name=\"").append(number).append(".html\"/>");
            }
        }
        b.append("</articles></reflowableAssets>");
        return b.append("</singleIssue></issuePackingList>").toString();
    }

    private static boolean isPdf(Element issue) {
        // Any value other than "pdf", or no value, makes an image issue.
        return "pdf".equals(issue.getAttribute("pageFormat"));
    }

    /**
     * The table of contents of the pages first to last of an issue: from its second page on, one
     * article a page, features on even pages and departments on odd ones; an excerpt's page takes
     * the excerpt's title.
     */
    private String toc(Element issue, int first, int last) {
        Element publication = parentOf(issue);
        StringBuilder features = new StringBuilder("<section title=\"Features\" order=\"1\">");
        StringBuilder departments = new StringBuilder("<section title=\"Departments\" order=\"2\">");
        // The loop starts at page 2 at the earliest, so the cover never gets an article. For
        // example, first 2 and last 5 put 2 and 4 under Features and 3 and 5 under Departments.
        // Both sections are written even when empty.
        for (int number = Math.max(first, 2); number <= last; number++) {
            (number % 2 == 0 ? features : departments).append("<article name=\"").append(number)
                    .append(".html\" id=\"").append(number).append("\" title=\"").append(escape(articleTitle(issue, number)))
                    .append("\" folio=\"").append(number).append("\">").append(tag("blurb", articleLead(issue, number)))
                    .append(tag("author", "Staff writer")).append("</article>");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><toc version=\"1\"><publication name=\""
                + escape(publication.getAttribute("name")) + "\" issueTitle=\"" + escape(issue.getAttribute("title"))
                + "\" coverDate=\"" + issue.getAttribute("date") + "\">" + features + "</section>" + departments
                + "</section></publication></toc>";
    }

    /**
     * Returns the first excerpt in the data for that issue and page, or null. It scans every
     * excerpt on each call, and article calls it several times.
     */
    private Element excerptOn(Element issue, int page) {
        for (Element excerpt : all(data, "excerpt")) {
            if (excerpt.getAttribute("issue").equals(issue.getAttribute("id"))
                    && excerpt.getAttribute("page").equals(String.valueOf(page))) {
                return excerpt;
            }
        }
        return null;
    }

    private String articleTitle(Element issue, int page) {
        Element excerpt = excerptOn(issue, page);
        // Without an excerpt the title is made from the publication. For example, name "Weekly"
        // and page 4 give "Weekly: feature of page 4".
        return excerpt != null ? excerpt.getAttribute("title")
                : parentOf(issue).getAttribute("name") + (page % 2 == 0 ? ": feature of page " : ": notes of page ") + page;
    }

    private String articleLead(Element issue, int page) {
        Element excerpt = excerptOn(issue, page);
        // Without an excerpt every page gets the publication's description as its lead.
        return excerpt != null ? excerpt.getAttribute("lead") : parentOf(issue).getAttribute("description");
    }

    /** The text file of the article on a page. */
    private String article(Element issue, int page) {
        // The title, lead and closing line are all escaped, so names with & or < stay valid HTML.
        return "<html><head><title>" + escape(articleTitle(issue, page)) + "</title></head><body><h1>"
                + escape(articleTitle(issue, page)) + "</h1><p><b>" + escape(articleLead(issue, page)) + "</b></p><p>"
                + escape(parentOf(issue).getAttribute("name") + ", " + issue.getAttribute("title") + ", page " + page)
                + ".</p></body></html>";
    }

    // ------------------- Shop -------------------

    private String storefront(Element ns) {
        StringBuilder b = new StringBuilder(ok());
        // Each storefrontList element becomes one publication list, named by its index attribute.
        for (Element list : all(ns, "storefrontList")) {
            String index = list.getAttribute("index");
            b.append("<publicationList index=\"").append(index).append("\">")
                    .append(tag("displayName", list.getAttribute("title")));
            for (Element publication : all(ns, "publication")) {
                // The spaces around both sides make this a whole-word test. For example, lists="1
                // 12" gives " 1 12 ", which contains " 1 " but not " 2 ".
                if ((" " + publication.getAttribute("lists") + " ").contains(" " + index + " ")) {
                    b.append(publicationXml(publication));
                }
            }
            b.append("</publicationList>");
        }
        b.append("<childCategories>");
        for (Element category : all(ns, "category")) {
            // A missing parent attribute reads as "", so a category without a parent counts as top
            // level.
            if (category.getAttribute("parent").isEmpty()) {
                b.append(categoryXml(ns, category));
            }
        }
        b.append("</childCategories><promotionalCategories>");
        // A promotional category can appear in both this list and the childCategories list.
        for (Element category : all(ns, "category")) {
            if ("true".equals(category.getAttribute("promotional"))) {
                b.append(categoryXml(ns, category));
            }
        }
        // Passing null selects every banner of the newsstand, whatever its category.
        b.append("</promotionalCategories>").append(merchandising(ns, null));
        // The [query] marker is sent as literal text. The two templates differ only in the type
        // parameter, which search reads back.
        String search = base() + "search?ns=" + ns.getAttribute("id") + "&q=[query]&type=";
        return b.append("<searchConfig>").append(tag("searchTemplate", search + "titleMatches"))
                .append(tag("autocompleteTemplate", search + "autocompleteMatches")).append("</searchConfig>")
                .toString();
    }

    private String category(Element ns, Element category) {
        List<Element> local = new ArrayList<Element>();
        List<Element> international = new ArrayList<Element>();
        List<Element> featured = new ArrayList<Element>();
        for (Element publication : all(ns, "publication")) {
            // Only publications whose category attribute matches exactly are used. Publications of
            // child categories are not included.
            if (publication.getAttribute("category").equals(category.getAttribute("id"))) {
                ("true".equals(publication.getAttribute("featured")) ? featured
                        : publication.getAttribute("country").equals(ns.getAttribute("country")) ? local : international)
                        .add(publication);
            }
        }
        StringBuilder b = new StringBuilder(ok())
                .append(tag("displayName", category.getAttribute("name")))
                .append(tag("description", category.getAttribute("description")))
                .append("<header><link href=\"").append(art("category-" + category.getAttribute("id")))
                .append("\"/></header><childCategories>");
        for (Element child : all(ns, "category")) {
            if (child.getAttribute("parent").equals(category.getAttribute("id"))) {
                // one link: the category parser takes a child category's last link as its shop link
                b.append("<category id=\"").append(child.getAttribute("id")).append("\">")
                        .append(tag("displayName", child.getAttribute("name"))).append("<link href=\"").append(base())
                        .append("category/").append(ns.getAttribute("id")).append("/").append(child.getAttribute("id"))
                        .append("\"/></category>");
            }
        }
        b.append("</childCategories>")
                .append("<publicationLists total=\"").append(featured.size() + local.size() + international.size()).append("\">");
        b.append(typedList("featured", "Top titles", featured)).append(typedList("localPubs", "From here", local))
                .append(typedList("internationalPubs", "From abroad", international));
        return b.append("</publicationLists>").append(merchandising(ns, category.getAttribute("id"))).toString();
    }

    private String typedList(String type, String title, List<Element> publications) {
        // The list is written even when empty, so the answer always has the three typed lists.
        StringBuilder b = new StringBuilder("<publicationList type=\"").append(type).append("\">")
                .append(tag("displayName", title));
        for (Element publication : publications) {
            b.append(publicationXml(publication));
        }
        return b.append("</publicationList>").toString();
    }

    /**
     * The banners of the storefront, or of one category's page: a banner names a publication (its
     * latest issue's shop page) or, without one, the category it is shown in (that category's link).
     */
    private String merchandising(Element ns, String categoryId) {
        StringBuilder b = new StringBuilder("<merchandisingAssets>");
        for (Element asset : all(ns, "merchandisingAsset")) {
            // With a category id, only banners whose category attribute matches it are included.
            if (categoryId == null || categoryId.equals(asset.getAttribute("category"))) {
                // The lookup uses the banner's publication attribute. When no publication matches,
                // the target falls back to the banner's category link.
                Element publication = child(ns, "publication", asset.getAttribute("publication"));
                b.append("<merchandisingAsset id=\"").append(asset.getAttribute("id")).append("\">")
                        .append("<image><link href=\"").append(art("banner-" + asset.getAttribute("id")))
                        .append("\"/></image><target><link href=\"").append(publication != null
                                ? shopUrl(latest(publication))
                                : base() + "category/" + ns.getAttribute("id") + "/" + asset.getAttribute("category"))
                        .append("\"/></target>").append(publication != null
                                ? "<publication id=\"" + publication.getAttribute("id") + "\"/>"
                                : "<category id=\"" + asset.getAttribute("category") + "\"/>")
                        .append("</merchandisingAsset>");
            }
        }
        return b.append("</merchandisingAssets>").toString();
    }

    private String categoryXml(Element ns, Element category) {
        return "<category id=\"" + category.getAttribute("id") + "\">" + tag("displayName", category.getAttribute("name"))
                + "<link href=\"" + base() + "category/" + ns.getAttribute("id") + "/" + category.getAttribute("id")
                + "\"/><media><thumbnail><link href=\"" + art("category-" + category.getAttribute("id"))
                + "\"/></thumbnail></media></category>";
    }

    private String publicationXml(Element publication) {
        // The latest issue is the last issue in document order. Both the shop link and the
        // thumbnail point to it.
        Element issue = latest(publication);
        return "<publication id=\"" + publication.getAttribute("id") + "\">"
                + tag("displayName", publication.getAttribute("name"))
                + "<link href=\"" + shopUrl(issue) + "\"/><media><thumbnail><link href=\"" + coverUrl(issue)
                + "\"/></thumbnail></media></publication>";
    }

    private String search(Map<String, String> query) {
        // A missing type means a title search. A missing q means empty text, which matches nothing
        // because of the length test below.
        String type = query.containsKey("type") ? query.get("type") : "titleMatches";
        String text = query.containsKey("q") ? query.get("q").toLowerCase() : "";
        // A missing ns gives the default newsstand. An unknown ns gives null, and all then returns
        // an empty list, so the answer is an ok status with no publications.
        Element ns = newsstand(query.get("ns"));
        StringBuilder b = new StringBuilder(ok()).append("<publicationList type=\"").append(type).append("\">");
        for (Element publication : all(ns, "publication")) {
            String name = publication.getAttribute("name").toLowerCase();
            // Autocomplete needs a prefix; a title search matches anywhere. For example, "we"
            // finds "Weekly" in both, and "kly" only in a title search. Both sides are lowercased,
            // so case is ignored.
            boolean match = type.equals("autocompleteMatches") ? name.startsWith(text) : name.contains(text);
            if (match && text.length() > 0) {
                b.append(publicationXml(publication));
            }
        }
        return b.append("</publicationList>").toString();
    }

    private String issueDetails(Element issue) {
        Element publication = parentOf(issue);
        // The publication's parent element is used as its newsstand, for the currency and the
        // country name.
        Element ns = parentOf(publication);
        // The currency is put in front of the price as it stands. For example, "$" and "3.99" give
        // "$3.99".
        String currency = ns.getAttribute("currency");
        StringBuilder b = new StringBuilder(ok())
                .append("<publication id=\"").append(publication.getAttribute("id")).append("\">")
                .append(tag("displayName", publication.getAttribute("name"))).append("</publication>")
                .append("<issue id=\"").append(issue.getAttribute("id")).append("\">")
                .append(tag("title", issue.getAttribute("title")))
                .append(tag("formattedPrice", currency + issue.getAttribute("price")))
                .append(tag("usdValue", issue.getAttribute("price")))
                .append(tag("issuePageUrl", shopUrl(issue)))
                .append("<media><coverImage><link href=\"").append(coverUrl(issue)).append("\"/></coverImage></media>")
                .append("</issue>")
                .append(tag("description", publication.getAttribute("description")))
                .append("<country>").append(tag("name", ns.getAttribute("displayName")))
                .append(tag("ISOCode", publication.getAttribute("country"))).append("</country>")
                .append("<language>").append(tag("name", new Locale(publication.getAttribute("language"))
                        .getDisplayLanguage(Locale.ENGLISH)))
                .append(tag("ISOCode", publication.getAttribute("language"))).append("</language>")
                .append("<offer id=\"").append(publication.getAttribute("id")).append("-sub\">")
                .append(tag("numberOfIssues", publication.getAttribute("offerIssues")))
                .append(tag("formattedPrice", currency + publication.getAttribute("offerPrice")))
                .append(tag("usdValue", publication.getAttribute("offerPrice")))
                .append(tag("valueProposition", publication.getAttribute("valueProposition")))
                .append("</offer>");
        // Only the issue's first excerpt in document order is offered as a preview.
        for (Element excerpt : all(data, "excerpt")) {
            if (excerpt.getAttribute("issue").equals(issue.getAttribute("id"))) {
                b.append("<previewExcerpt id=\"").append(excerpt.getAttribute("id")).append("\"/>");
                break;
            }
        }
        b.append("<otherIssues>");
        for (Element other : all(publication, "issue")) {
            // Issues are compared as the same element, so all of the publication's other issues
            // are listed.
            if (other != issue) {
                b.append("<issue id=\"").append(other.getAttribute("id")).append("\">")
                        .append(tag("title", other.getAttribute("title")))
                        .append("<link href=\"").append(shopUrl(other)).append("\"/>")
                        .append("<media><thumbnail><link href=\"").append(coverUrl(other))
                        .append("\"/></thumbnail></media></issue>");
            }
        }
        return b.append("</otherIssues>").toString();
    }

    // ------------------- Explore -------------------

    private String exploreCategories(Element ns) {
        StringBuilder b = new StringBuilder(ok());
        // Excerpts are found as descendants of each exploreCategory, so they may be nested at any
        // depth inside it.
        for (Element category : all(ns, "exploreCategory")) {
            b.append("<excerptCategory id=\"").append(category.getAttribute("id")).append("\">")
                    .append(tag("displayName", category.getAttribute("name")))
                    .append("<link rel=\"self\" type=\"excerptCategory\" href=\"").append(base())
                    .append("explore/category/").append(category.getAttribute("id")).append("\"/><excerpts>");
            for (Element excerpt : all(category, "excerpt")) {
                // false leaves out the status block, which must come only once, at the start of
                // the answer.
                b.append(excerptXml(excerpt, false));
            }
            b.append("</excerpts><media><categoryThumbnail><link href=\"")
                    .append(art("explore-" + category.getAttribute("id")))
                    .append("\"/></categoryThumbnail></media></excerptCategory>");
        }
        return b.toString();
    }

    private String exploreCategory(Element category) {
        StringBuilder b = new StringBuilder(ok()).append("<excerptCategory id=\"").append(category.getAttribute("id"))
                .append("\">").append(tag("displayName", category.getAttribute("name"))).append("<excerpts>");
        for (Element excerpt : all(category, "excerpt")) {
            b.append(excerptXml(excerpt, false));
        }
        return b.append("</excerpts></excerptCategory>").toString();
    }

    private String excerptXml(Element excerpt, boolean withStatus) {
        Element issue = findIssue(excerpt.getAttribute("issue"));
        Element publication = parentOf(issue);
        // The date attribute must have three parts split by '-'. With fewer, the coverDate lookup
        // below throws, and handle answers 500.
        String[] date = issue.getAttribute("date").split("-");
        String pageArt = art("excerpt-" + excerpt.getAttribute("id"));
        String largeArt = art("excerpt-" + excerpt.getAttribute("id") + "-large");
        // The status block is added only when the excerpt is the whole answer, for the
        // explore/excerpt route.
        return (withStatus ? ok() : "")
                + "<excerpt index=\"" + excerpt.getAttribute("page") + "\" id=\"" + excerpt.getAttribute("id")
                + "\" type=\"" + coverUrl(issue) + "\">"
                + tag("displayName", excerpt.getAttribute("title"))
                + tag("lead", excerpt.getAttribute("lead"))
                + tag("upsellURL", shopUrl(issue))
                + tag("articlePageURL", shopUrl(issue))
                + "<media><thumbnail><link href=\"" + pageArt + "\"/></thumbnail>"
                + wallpapers("excerpt-" + excerpt.getAttribute("id"))
                + "<leftThumbnail><link href=\"" + pageArt + "\"/></leftThumbnail>"
                + "<leftLargeImage><link href=\"" + largeArt + "\"/></leftLargeImage>"
                + "<rightThumbnail><link href=\"" + pageArt + "\"/></rightThumbnail>"
                + "<rightLargeImage><link href=\"" + largeArt + "\"/></rightLargeImage></media>"
                + "<publication id=\"" + publication.getAttribute("id") + "\" country=\"" + publication.getAttribute("country") + "\">"
                + tag("displayName", publication.getAttribute("name"))
                + tag("description", publication.getAttribute("description"))
                + "<link rel=\"shop\" type=\"publication\" href=\"" + shopUrl(issue) + "\"/>"
                + "<issue id=\"" + issue.getAttribute("id") + "\">" + tag("title", issue.getAttribute("title"))
                + tag("appStoreProductIdentifier", issue.getAttribute("id"))
                + "<coverDate>" + tag("year", date[0]) + tag("month", date[1]) + tag("day", date[2]) + "</coverDate>"
                + "<link rel=\"shop\" type=\"issue\" href=\"" + shopUrl(issue) + "\"/>"
                + "<media><thumbnail><link href=\"" + coverUrl(issue) + "\"/></thumbnail>"
                + wallpapers(parentOf(issue).getAttribute("id") + "-" + issue.getAttribute("id")) + "</media>"
                + "</issue></publication></excerpt>";
    }

    /** The landscape and portrait wallpapers of a media element. */
    private String wallpapers(String name) {
        return "<landscapeWallpaper><link href=\"" + art(name + "-landscape") + "\"/></landscapeWallpaper>"
                + "<portraitWallpaper><link href=\"" + art(name + "-portrait") + "\"/></portraitWallpaper>";
    }

    /** Free: the packing list of an excerpt's page and the one after it. */
    private String excerptPackingList(Element request) {
        // No login or entitlement is needed. The request must only name the excerpt and its own
        // issue.
        Element excerpt = find("excerpt", text(request, "excerptId"));
        if (excerpt == null || !excerpt.getAttribute("issue").equals(text(request, "issueId"))) {
            return error("PACKING_LIST_NOT_FOUND");
        }
        Element issue = findIssue(excerpt.getAttribute("issue"));
        int page = Integer.parseInt(excerpt.getAttribute("page"));
        Set<Integer> numbers = new LinkedHashSet<Integer>();
        numbers.add(page);
        // The next page is included only when the issue has one, so an excerpt on the last page
        // opens a single page.
        if (page < Integer.parseInt(issue.getAttribute("pages"))) {
            numbers.add(page + 1);
        }
        return ok() + packingList(issue, numbers, true);
    }

    // ------------------- Assets and pages -------------------

    /**
     * /assets/pub/issue/pageN[_size].jpg: the page, encoded with the issue's asset key, when the
     * token opens it; pageN.pdf: the page of a PDF issue, locked with the issue's PDF password.
     * The table of contents toc.xml, the article files N.html and the video clip.mp4 of an issue
     * are open to any token of the issue; the table of contents excerptN.xml of the excerpt from
     * page N on is open to all.
     */
    private void sendAsset(HttpExchange exchange, String path, String token) throws IOException {
        // For example, "/assets/p1/i3/page3.jpg" splits to ["", "assets", "p1", "i3",
        // "page3.jpg"]. Any other depth leaves the issue id and the name empty, and the request is
        // refused.
        String[] parts = path.split("/");
        String issueId = parts.length == 5 ? parts[3] : "";
        String name = parts.length == 5 ? parts[4] : "";
        int page = -1;
        if (name.startsWith("page")) {
            // Everything from the first non-digit on is cut off. For example, "page12_256.jpg"
            // gives "12", and "page.jpg" gives "", which means no page.
            String digits = name.substring(4).replaceAll("[^0-9].*$", "");
            page = digits.length() > 0 ? Integer.parseInt(digits) : -1;
        }
        boolean allowed;
        synchronized (this) {
            // The offset is added only to a real page number and only for a known token. For
            // example, excerpt token offset 4 and page1.jpg check issue page 5. A name that is not
            // a page stays -1.
            page += page > 0 && tokenOffsets.containsKey(token) ? tokenOffsets.get(token) : 0;
            // An excerptN.xml needs only an existing issue. Anything else needs the token's issue,
            // and for page files the page must be in the token's set. tokenPages is filled
            // together with tokenIssues, so the get is non-null here.
            allowed = name.matches("excerpt[0-9]+\\.xml") && findIssue(issueId) != null
                    || token != null && issueId.equals(tokenIssues.get(token))
                    && (page < 0 || tokenPages.get(token).contains(page));
        }
        Element issue = findIssue(issueId);
        if (!allowed) {
            send(exchange, 403, "text/plain", "no token for this page".getBytes("UTF-8"));
            return;
        }
        // An allowed request has either a known token issue or passed the findIssue check for
        // excerptN.xml, so issue is set from here on.
        int pages = issue == null ? 0 : Integer.parseInt(issue.getAttribute("pages"));
        if (name.equals("toc.xml") || name.matches("excerpt[0-9]+\\.xml")) {
            // toc.xml covers pages 2 to the last. For example, "excerpt5.xml" on an issue of 8
            // pages covers pages 5 and 6, capped at the issue's last page.
            int first = name.equals("toc.xml") ? 2 : Integer.parseInt(name.replaceAll("[^0-9]", ""));
            send(exchange, 200, "text/xml; charset=UTF-8",
                    toc(issue, first, name.equals("toc.xml") ? pages : Math.min(first + 1, pages)).getBytes("UTF-8"));
            return;
        }
        if (name.equals("clip.mp4")) {
            send(exchange, 200, "video/mp4", EMPTY_MP4);
            return;
        }
        // Any N.html of the token's issue is served, even when page N is not among the token's
        // pages.
        if (name.endsWith(".html") && name.matches("[0-9]+\\.html")) {
            send(exchange, 200, "text/html; charset=UTF-8",
                    article(issue, Integer.parseInt(name.substring(0, name.indexOf('.')))).getBytes("UTF-8"));
            return;
        }
        // A name that matched nothing above and is not a page, such as "cover.jpg", gets a 404.
        if (page < 0) {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        try {
            // The sleep runs outside the lock, so other requests go on while a page waits. A delay
            // of 0 does not wait.
            Thread.sleep(pageDelay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The count rises after the delay and before the answer is sent.
        pagesServed++;
        if (name.endsWith(".pdf")) {
            // page is already the issue page number after the excerpt offset, so the PDF shows the
            // page the reader expects.
            send(exchange, 200, "application/pdf", pdfPage(issue, page, pdfPasswords.get(issueId)));
            return;
        }
        // "_256" in the name gives a 96 by 128 thumbnail. Any other name gives a 768 by 1024 page.
        byte[] image = placeholder(issueId + "/" + page, name.contains("_256"));
        // Each image is encoded with its issue's asset key, the same key the packing list hands
        // out.
        send(exchange, 200, "application/octet-stream", encode(image, assetKeys.get(issueId)));
    }

    /**
     * Encodes a file the way crypto.DecryptingInputStream reads it: a 5-byte header; RC4 of 1024
     * bytes of padding and the first 1024 bytes; then blocks of 60 plain and 8 RC4 bytes while
     * more than 1024 bytes remain; then the rest in RC4. The content is padded with zeros to at
     * least 1025 bytes, which image decoders ignore.
     */
    static byte[] encode(byte[] content, String hexKey) {
        byte[] plain = content;
        // Short content is copied into a zeroed 1025-byte array. For example, a 600-byte image
        // ends with 425 zero bytes.
        if (plain.length < 1025) {
            plain = new byte[1025];
            System.arraycopy(content, 0, plain, 0, content.length);
        }
        // One RC4 stream runs through every encrypted part, so the crypt calls below must stay in
        // this order.
        Rc4 rc4 = new Rc4(unhex(hexKey));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {'C', 'N', 'V', '1', 0}, 0, 5);
        byte[] first = new byte[2048];
        new SecureRandom().nextBytes(first);
        // The first 1024 bytes are random padding and the next 1024 are content. They are
        // encrypted as one piece, so the padding uses up the start of the keystream.
        System.arraycopy(plain, 0, first, 1024, 1024);
        out.write(rc4.crypt(first), 0, 2048);
        int pos = 1024;
        // More than 1024 bytes must remain, so each step always has its full 68 bytes. For
        // example, 2200 bytes go through three steps (1176, 1108 and 1040 remaining), then 972
        // bytes in RC4. The output is 5 + 2048 + 204 + 972 = 3229 bytes.
        while (plain.length - pos > 1024) {
            out.write(plain, pos, 60);
            byte[] tail = new byte[8];
            System.arraycopy(plain, pos + 60, tail, 0, 8);
            out.write(rc4.crypt(tail), 0, 8);
            pos += 68;
        }
        byte[] rest = new byte[plain.length - pos];
        System.arraycopy(plain, pos, rest, 0, rest.length);
        out.write(rc4.crypt(rest), 0, rest.length);
        return out.toByteArray();
    }

    /** An MP4 file with no tracks: the placeholder of an issue's video. */
    private static final byte[] EMPTY_MP4 = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0, 'i', 's',
            'o', 'm'};

    /** The padding of the PDF standard security handler. */
    private static final byte[] PDF_PAD = unhex("28bf4e5e4e758a4164004e56fffa01082e2e00b6d0683e802f0ca9fe6453697a");

    /**
     * One page of a PDF issue, 576 by 783 points: a plain page of one colour with the issue's
     * title and the page number, locked (standard security handler, RC4 of 40 bits) with the user
     * password given.
     */
    private static byte[] pdfPage(Element issue, int page, String password) throws IOException {
        try {
            // The hue comes from the low 8 bits of the hash of "issue/page", so each page keeps
            // one colour every time it is made.
            Color c = Color.getHSBColor(((issue.getAttribute("id") + "/" + page).hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            String text = (parentOf(issue).getAttribute("name") + " - " + issue.getAttribute("title") + " - page " + page)
                    .replace("\\", "").replace("(", "").replace(")", "");
            // The content fills the whole page box with the colour, then draws the text in font F1
            // at 24 points, at 48,700.
            String content = String.format(Locale.ROOT, "%.3f %.3f %.3f rg 0 0 576 783 re f"
                    + " 0 g BT /F1 24 Tf 48 700 Td (%s) Tj ET", c.getRed() / 255f, c.getGreen() / 255f,
                    c.getBlue() / 255f, text);
            // The file ID is the 16-byte MD5 of "issue/page". It goes into both the key and the
            // trailer, so the two must stay equal.
            byte[] id = bytesOf(issue.getAttribute("id") + "/" + page, 16);
            byte[] pad = pad(password);
            // The /O value: RC4, keyed with 5 bytes of the MD5 of the padded "owner-" password,
            // applied to the padded user password (revision 2).
            byte[] owner = new Rc4(Arrays.copyOf(md5(pad("owner-" + password)), 5)).crypt(pad);
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(pad);
            md.update(owner);
            // The /P value -4 as four little-endian bytes, as the key derivation takes it. It must
            // match /P in the Encrypt dictionary.
            md.update(new byte[] {(byte) 0xfc, (byte) 0xff, (byte) 0xff, (byte) 0xff});
            md.update(id);
            // A 40-bit file key: the first 5 bytes of the digest of the padded password, /O, /P
            // and the file ID.
            byte[] key = Arrays.copyOf(md.digest(), 5);
            // The /U value of revision 2 is the padding string encrypted with the file key.
            byte[] user = new Rc4(key).crypt(PDF_PAD);
            // Object 4, generation 0, is added as three and two low-order bytes. The digest is cut
            // to the key length plus 5, which gives 10 bytes.
            byte[] objectKey = Arrays.copyOf(md5(concat(key, new byte[] {4, 0, 0, 0, 0})), 10);
            // Only the content stream is encrypted. ISO-8859-1 keeps one byte per character.
            byte[] stream = new Rc4(objectKey).crypt(content.getBytes("ISO-8859-1"));

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The byte offset of each object, collected for the xref table.
            List<Integer> offsets = new ArrayList<Integer>();
            write(out, "%PDF-1.4\n");
            // Array position i is object i+1: catalog, pages, page, content stream (the null
            // entry, written as a stream below), font, and Encrypt dictionary 6.
            String[] objects = {
                    "<</Type/Catalog/Pages 2 0 R>>",
                    "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                    "<</Type/Page/Parent 2 0 R/MediaBox[0 0 576 783]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                    null,
                    "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>",
                    "<</Filter/Standard/V 1/R 2/O<" + hex(owner) + ">/U<" + hex(user) + ">/P -4>>"};
            for (int i = 0; i < objects.length; i++) {
                offsets.add(out.size());
                if (objects[i] == null) {
                    // /Length is the length of the encrypted stream, which equals the plain length
                    // because RC4 keeps sizes.
                    write(out, (i + 1) + " 0 obj\n<</Length " + stream.length + ">>\nstream\n");
                    out.write(stream);
                    write(out, "\nendstream\nendobj\n");
                } else {
                    write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
                }
            }
            int xref = out.size();
            // The table has one entry more than there are objects. Entry 0 is the head of the free
            // list.
            write(out, "xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
            for (int offset : offsets) {
                // Each entry is exactly 20 bytes, a 10-digit offset included, as the xref format
                // requires.
                write(out, String.format("%010d 00000 n \n", offset));
            }
            // The trailer points to object 6 for encryption and repeats the file ID used in the
            // key.
            write(out, "trailer\n<</Size " + (objects.length + 1) + "/Root 1 0 R/Encrypt 6 0 R/ID[<" + hex(id) + "><"
                    + hex(id) + ">]>>\nstartxref\n" + xref + "\n%%EOF\n");
            return out.toByteArray();
        } catch (GeneralSecurityException e) {
            // MD5 is the only algorithm asked for; if it is missing, the failure surfaces as an
            // IOException.
            throw new IOException(e);
        }
    }

    /**
     * Up to 32 password bytes come first, and PDF_PAD fills the rest. For example, a 12-character
     * password is followed by the first 20 padding bytes.
     */
    private static byte[] pad(String password) throws IOException {
        byte[] given = password.getBytes("ISO-8859-1");
        byte[] padded = new byte[32];
        int n = Math.min(given.length, 32);
        System.arraycopy(given, 0, padded, 0, n);
        System.arraycopy(PDF_PAD, 0, padded, n, 32 - n);
        return padded;
    }

    private static byte[] md5(byte[] in) throws GeneralSecurityException {
        return MessageDigest.getInstance("MD5").digest(in);
    }

    private static byte[] bytesOf(String s, int n) throws IOException {
        try {
            // The result is the first n bytes of the MD5 of the string's UTF-8 bytes, so n can be
            // at most 16.
            return Arrays.copyOf(md5(s.getBytes("UTF-8")), n);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        // ISO-8859-1 writes one byte per character, so out.size() stays a true byte offset for the
        // xref.
        out.write(s.getBytes("ISO-8859-1"));
    }

    /** RC4, as crypto.Rc4 keys and applies it. */
    static final class Rc4 {
        private final int[] s = new int[256];
        private int i;
        private int j;

        Rc4(byte[] key) {
            for (int x = 0; x < 256; x++) {
                s[x] = x;
            }
            for (int x = 0, y = 0; x < 256; x++) {
                // Key bytes are signed, but the & 0xff reduces the sum mod 256, so the result
                // equals standard RC4 with unsigned bytes.
                y = (y + key[x % key.length] + s[x]) & 0xff;
                int t = s[x];
                s[x] = s[y];
                s[y] = t;
            }
        }

        byte[] crypt(byte[] in) {
            byte[] out = new byte[in.length];
            for (int x = 0; x < in.length; x++) {
                i = (i + 1) & 0xff;
                j = (j + s[i]) & 0xff;
                int t = s[i];
                s[i] = s[j];
                s[j] = t;
                // XOR makes the same operation both encrypt and decrypt, given a state at the same
                // point.
                out[x] = (byte) (in[x] ^ s[(s[i] + s[j]) & 0xff]);
            }
            return out;
        }
    }

    /**
     * A placeholder image drawn as a printed page is: a shaded background in a colour of the name,
     * a white masthead with the name (its last part, as "i2001" or "excerpt-e1-large") and lines of
     * text below it. It has a cover's size (a landscape wallpaper lies on its side; a page's large
     * image is twice as wide and high), or a page thumbnail's.
     */
    private static byte[] placeholder(String name, boolean small) throws IOException {
        boolean landscape = name.contains("landscape");
        // For example, "excerpt-e1-large" doubles a page to 1536 by 2048, and a large landscape
        // name gives 2048 by 1536.
        int scale = name.contains("-large") ? 2 : 1;
        BufferedImage image = small ? new BufferedImage(96, 128, BufferedImage.TYPE_INT_RGB)
                : new BufferedImage((landscape ? 1024 : 768) * scale, (landscape ? 768 : 1024) * scale,
                        BufferedImage.TYPE_INT_RGB);
        int w = image.getWidth();
        int h = image.getHeight();
        // The title is the last path segment without its extension. For example, sendAsset's
        // "i3/5" gives "5".
        String title = name.substring(name.lastIndexOf('/') + 1).replaceFirst("\\.[a-z]+$", "");
        Color colour = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, colour, w, h, colour.darker().darker()));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        // For example, at h=1024 the white band runs from 64 to 192, and the 64-point title's
        // baseline is at 64 + 93 = 157.
        g.fillRect(0, h / 16, w, h / 8);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h / 16));
        g.drawString(title, w / 16, h / 16 + h / 11);
        g.setFont(new Font(Font.SERIF, Font.PLAIN, h / 36));
        // At h=1024 the lines start at 341 and step by 85 while below 960, which gives eight
        // lines.
        for (int y = h / 3; y < h - h / 16; y += h / 12) {
            g.drawString(title + " - " + name, w / 16, y);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image is RGB with no alpha, so it can be written as JPEG.
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** The shop's web pages: browsing links, and checkout pages that answer unpaid. */
    private String page(String path) {
        // Any path containing "payment" or "checkout" gets the unpaid page, whatever its prefix.
        if (path.contains("payment") || path.contains("checkout")) {
            return "<html><body><h1>Payment not available</h1><p>This is the stand-in service: nothing can be"
                    + " bought and nothing was charged.</p></body></html>";
        }
        // The heading is the path's last segment, or empty for a path that ends in '/'.
        return "<html><body><h1>" + path.substring(path.lastIndexOf('/') + 1) + "</h1><p>Stand-in page of the"
                + " reader service.</p></body></html>";
    }

    // ------------------- Data -------------------

    private static Element loadData() throws Exception {
        // The file is looked for first next to the class on the class path, then at a path
        // relative to the working directory.
        InputStream in = ReaderServer.class.getResourceAsStream("data.xml");
        if (in == null) {
            in = new FileInputStream(new File("stubs/standin/server/data.xml"));
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } finally {
            in.close();
        }
    }

    private Element newsstand(String id) {
        for (Element ns : all(data, "newsstand")) {
            // A null or blank id picks the default newsstand. A given id must match exactly. With
            // no match the result is null.
            if (id == null || id.trim().length() == 0 ? "true".equals(ns.getAttribute("default"))
                    : ns.getAttribute("id").equals(id)) {
                return ns;
            }
        }
        return null;
    }

    private Element findIssue(String id) {
        return find("issue", id);
    }

    private Element find(String tag, String id) {
        // Searches the whole document, not one newsstand.
        return child(data, tag, id);
    }

    /**
     * Returns the first descendant in document order with that id, or null. A null parent also
     * gives null.
     */
    private static Element child(Element parent, String tag, String id) {
        if (parent != null) {
            for (Element e : all(parent, tag)) {
                if (e.getAttribute("id").equals(id)) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Collects descendants at any depth, not only direct children, in document order. A null
     * parent gives an empty list.
     */
    private static List<Element> all(Element parent, String tag) {
        List<Element> result = new ArrayList<Element>();
        if (parent != null) {
            NodeList nodes = parent.getElementsByTagName(tag);
            for (int i = 0; i < nodes.getLength(); i++) {
                result.add((Element) nodes.item(i));
            }
        }
        return result;
    }

    private static Element parentOf(Element e) {
        return (Element) e.getParentNode();
    }

    private static Element latest(Element publication) {
        List<Element> issues = all(publication, "issue");
        // A publication must have at least one issue; without one, get(-1) throws and handle
        // answers 500.
        return issues.get(issues.size() - 1);
    }

    private String shopUrl(Element issue) {
        return base() + "issue/" + issue.getAttribute("id");
    }

    private String coverUrl(Element issue) {
        return base() + "art/" + parentOf(issue).getAttribute("id") + "/" + issue.getAttribute("id") + ".jpg";
    }

    private String art(String name) {
        return base() + "art/" + name + ".jpg";
    }

    private String base() {
        // The URL is rebuilt on every call from the bound port.
        return getBaseUrl();
    }

    // ------------------- XML and HTTP helpers -------------------

    private static String ok() {
        // Status 1 is success and 0 is an error. error adds a code and a message made from it.
        return "<responseStatus><status>1</status></responseStatus>";
    }

    private static String error(String code) {
        return "<responseStatus><status>0</status><errorDetail>" + tag("code", code)
                + tag("message", code.toLowerCase().replace('_', ' ')) + "</errorDetail></responseStatus>";
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    private static String entry(String key, String value) {
        return "<entry key=\"" + escape(key) + "\" value=\"" + escape(value) + "\"/>";
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        // & is replaced first, so the entities added after it are not escaped again. For example,
        // "a<b&c" gives "a&lt;b&amp;c". Null gives "".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The text of the first element of that name in the request, or "". */
    /** Whether the dotted version is below the minimum; a missing one is not. */
    private static boolean olderThan(String version, String minimum) {
        // An empty version or empty minimum is never refused.
        if (version.length() == 0 || minimum.length() == 0) {
            return false;
        }
        String[] v = version.split("\\.");
        String[] m = minimum.split("\\.");
        // Parts are compared as numbers, and a missing part counts as 0. For example, "2.10" is
        // not below "2.9", and "2.1" is below "2.1.1".
        for (int i = 0; i < Math.max(v.length, m.length); i++) {
            // Each non-digit becomes 0, so "3b" counts as 30.
            int a = i < v.length ? Integer.parseInt(v[i].replaceAll("\\D", "0")) : 0;
            int b = i < m.length ? Integer.parseInt(m[i].replaceAll("\\D", "0")) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    private static String text(Element request, String name) {
        if (request == null) {
            return "";
        }
        NodeList nodes = request.getElementsByTagName(name);
        // Takes the first element of that name at any depth in the request, trimmed. A missing
        // element gives "".
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }

    private static Element parse(byte[] body) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new java.io.ByteArrayInputStream(body));
            return document.getDocumentElement();
        } catch (Exception e) {
            // Any parse failure returns null, so handle treats a bad body like an empty one.
            return null;
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> result = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                // A pair without '=' or with an empty name is skipped. A repeated name keeps its
                // last value. Decoding turns "q=new+york" into "new york".
                if (eq > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until end of stream, so the whole request body is in memory before routing.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        // a HEAD request is answered with the headers alone
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells the server no body follows, so a HEAD request gets the same headers
        // as a GET and no body.
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        if (!head) {
            out.write(body);
        }
        // Closing the body stream ends the exchange, so it must also run for HEAD.
        out.close();
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String today() {
        // Today's date in the default time zone, as year-month-day.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) {
            // Two lowercase hex digits per byte, so n bytes give 2n characters.
            b.append(String.format("%02x", x & 0xff));
        }
        return b.toString();
    }

    private static byte[] unhex(String s) {
        // Reads two characters per byte. An odd trailing character is ignored.
        byte[] result = new byte[s.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }
}
