/*
 * Keeps the signed-in user's issue library in memory as a lazily created singleton and prepares
 * single issues for reading. The library is read from LibraryDatabase, with the user's provider
 * value as the key. Selecting an issue runs several steps in order: it downloads and parses the
 * packing list, then gets the TOC from a local file or by queueing a download, and then restores
 * the saved zoom and page state. Resource downloads go into the inherited queue with numeric
 * priorities, and single-file packages are unpacked into the issue's download folder. The fields
 * library, currentIssue, pendingIssue, initializingIssue and updatePending are shared by these
 * steps, while results reach observers through handler message codes, a FailureListener, a
 * ReadyCallback and registered IssueListeners.
 */
package com.calnovo.mobile.android.reader.library;

import android.content.BroadcastReceiver;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.Handler;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.model.XmlHandler;
import com.calnovo.mobile.android.reader.bookmarks.BookmarkDao;
import com.calnovo.mobile.android.reader.crypto.DecryptingInputStream;
import com.calnovo.mobile.android.reader.crypto.Rc4;
import com.calnovo.mobile.android.reader.crypto.Rc4InputStream;
import com.calnovo.mobile.android.reader.crypto.Rc4OutputStream;
import com.calnovo.mobile.android.reader.service.DownloadClient;
import com.calnovo.mobile.android.reader.service.FilePaths;
import com.calnovo.mobile.android.reader.service.ListenerRegistry;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.content.ArticleResourceId;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ExternalResource;
import com.calnovo.mobile.android.reader.content.ImageResource;
import com.calnovo.mobile.android.reader.content.IssueDetails;
import com.calnovo.mobile.android.reader.content.IssuePackingListHandler;
import com.calnovo.mobile.android.reader.content.PdfResource;
import com.calnovo.mobile.android.reader.content.Resource;
import com.calnovo.mobile.android.reader.content.ResourceType;
import com.calnovo.mobile.android.reader.content.ThumbnailResource;
import com.calnovo.mobile.android.reader.content.Toc;
import com.calnovo.mobile.android.reader.content.TocParser;
import com.calnovo.mobile.android.reader.content.ZoomState;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.resources.ResourceBitmapLoader;
import com.calnovo.mobile.android.reader.resources.download.Downloadable;
import com.calnovo.mobile.android.reader.resources.download.DownloadToken;
import com.calnovo.mobile.android.reader.resources.download.PageDownloadToken;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.session.AuthBroadcasts;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.session.UserCredentials;
import com.calnovo.mobile.android.reader.analytics.EventAction;
import com.calnovo.mobile.android.reader.analytics.Section;
import com.calnovo.mobile.android.reader.analytics.TrackingEvent;
import com.calnovo.mobile.android.reader.util.AppStorage;
import com.calnovo.mobile.android.reader.util.NetworkUtil;
import com.calnovo.mobile.android.reader.view.LibraryActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LibraryManager extends DownloadClient implements IssueRemovalListener {
    private static final String TAG = LibraryManager.class.getSimpleName();
    /**
     * Created by getInstance on first use and set back to null in finalize, so the next
     * getInstance call builds a new manager.
     */
    static LibraryManager instance = null;
    /**
     * One handle shared by every method here; most callers open it right before a query and close
     * it in a finally block.
     */
    final LibraryDatabase database = LibraryDatabase.getInstance(App.getContext());
    /**
     * The library in use, or null before loading or after releaseLibraryState or clearLibrary; the
     * loaders register this manager as its listener.
     */
    IssueLibrary library;
    /**
     * Set through setUpdatePending; updateDownloadedIssue2 uses it once to pass true to
     * addDownloadedBytes and then clears it.
     */
    private boolean updatePending = false;
    /**
     * The issue whose downloaded bytes are being counted; downloadIssue sets it, and
     * updateDownloadedIssue2 switches it to the issue a download token belongs to.
     */
    private Entitlement currentIssue = null;
    /**
     * The excerpt entitlement that findEntitlement returns for tokens that carry an excerpt id,
     * set and cleared from outside.
     */
    private Entitlement pendingIssue;
    /**
     * Holds the IssueListeners that notifyIssueRemoved calls after an issue's records are removed.
     */
    private final ListenerRegistry eventBus = new ListenerRegistry();
    /**
     * Runs submitted tasks one at a time on a single worker thread, in submission order.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Called through onFailed once refreshIssues or restoreHiddenIssues has worked through its
     * issues.
     */
    FailureListener refreshListener;
    /**
     * Called through onReady after downloadPage has written a converted PNG page.
     */
    ReadyCallback listener;
    /**
     * Receives the numeric message codes sent by loadLibrary(DownloadObserver) and
     * sendRefreshMessage.
     */
    Handler handler = new MessageHandler(this);
    /**
     * The issue selectIssue is preparing; initIssueData compares against it after a packing-list
     * download and stops when another issue has taken its place.
     */
    private Entitlement initializingIssue = null;
    /**
     * Registered with AuthBroadcasts in the constructor and unregistered in finalize.
     */
    private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);

    /**
     * Private, so getInstance is the only way to get a manager.
     */
    private LibraryManager() {
        AuthBroadcasts.registerDeauthReceiver(this.networkReceiver);
    }

    final Entitlement findEntitlement(DownloadToken token) {
        return findEntitlement(token.getPubId(), token.getIssueId(), token.getExcerptId());
    }

    /**
     * With an excerpt id, only pendingIssue is checked, and it must match both the publication and
     * issue ids; the loaded library is not searched even when it holds the issue. Without an
     * excerpt id the library is searched by an ArticleRef. The result is null when nothing matches
     * or when the library is unloaded or empty.
     */
    private Entitlement findEntitlement(String publicationId, String issueId, String entitlementId) {
        Entitlement issue = null;
        if (entitlementId != null) {
            if (pendingIssue != null && publicationId.equals(pendingIssue.getPubId())
                    && issueId.equals(pendingIssue.getIssueId())) {
                issue = pendingIssue;
            }
        } else {
            if (library != null && library.getIssues().size() != 0) {
                ArticleRef issueRef = new ArticleRef(publicationId, issueId);
                issue = library.findIssue(issueRef);
            }
        }
        return issue;
    }

    @Override
    protected void finalize() throws Throwable {
        // Writes the view states of viewable issues to the database before the receiver, the
        // library listener and the singleton reference are dropped.
        this.releaseLibrary();
        AuthBroadcasts.unregisterReceiver(this.networkReceiver);
        if (library != null) {
            library.unregisterListener(instance);
        }
        pendingIssue = null;
        instance = null;
        super.finalize();
    }

    /**
     * Get the singleton for the library manager.
     *
     * @return the library manager singleton
     */
    public static final LibraryManager getInstance() {
        // The manager is created on the first call, and later calls return that same object until
        // finalize clears it.
        if (instance == null) {
            instance = new LibraryManager();
        }
        return instance;
    }

    public final void startAsyncRefresh() {
        // Each call starts a new thread running VersionCheckTask; calls that overlap each start
        // their own thread.
        Thread refreshThread = new Thread(new VersionCheckTask(this));
        refreshThread.start();
    }

    /**
     * Returns the loaded library, loading it from the database when it is not loaded yet.
     */
    public final IssueLibrary getLibrary() {
        // The database is read only when nothing is loaded yet; after that the same library object
        // is returned until it is released or replaced.
        if (library == null) {
            library = loadLibrary();
            if (library != null) {
                library.registerListener(this);
            }
        }
        return library;
    }

    /**
     * Loads the library from the database.
     */
    public final IssueLibrary loadLibrary() {
        // Replaces the library even when one is loaded; with no user signed in the result is null,
        // so the field becomes null as well.
        library = loadLibraryFromDatabase();
        if (library != null) {
            library.registerListener(this);
        }
        return library;
    }

    /**
     * Registers the observer and fetches the signed-in user's library from the server on the
     * calling thread (not the UI thread); the outcome reaches the observer through the handler,
     * as with startAsyncRefresh. API errors go to the caller. Without a user nothing is fetched.
     */
    public final void loadLibrary(DownloadObserver observer) throws ApiErrorException {
        // The observer is added before the user check, so it stays registered even when nothing is
        // fetched.
        addListener(observer);
        UserCredentials credentials = SessionManager.getInstance().getCurrentUser();
        if (credentials != null) {
            com.calnovo.mobile.android.reader.api.model.LibraryResponse response =
                    ApiClient.checkAppVersion(credentials.getProvider(), database);
            // The server message picks the handler code: APP_VERSION_NOT_SUPPORTED sends 10, and
            // SYSTEM_NOT_AVAILABLE with code 0 sends 11. A null response, any other message, or
            // SYSTEM_NOT_AVAILABLE with a nonzero code sends 1.
            if (response != null && "APP_VERSION_NOT_SUPPORTED".equals(response.getMessage())) {
                handler.sendEmptyMessage(10);
            } else if (response != null && "SYSTEM_NOT_AVAILABLE".equals(response.getMessage())
                    && response.getCode() == 0) {
                handler.sendEmptyMessage(11);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Loads the library from the database again.
     */
    public final IssueLibrary reloadLibrary() {
        // Behaves the same as loadLibrary(): the field is replaced and becomes null when no user
        // is signed in.
        library = loadLibraryFromDatabase();
        if (library != null) {
            library.registerListener(this);
        }
        return library;
    }

    /**
     * Releases the loaded library and loads the issues of one publication instead.
     *
     * @param publicationId the publication to load
     */
    public final IssueLibrary getLibraryByPublication(String publicationId) {
        if (library == null) {
            library = loadLibraryForPublication(publicationId);
        } else {
            // The library already loaded is closed before the publication's issues take its place
            // in the field.
            library.close();
            library = loadLibraryForPublication(publicationId);
        }
        // The publication loader returns null when no user is signed in, so this call expects a
        // signed-in user.
        library.registerListener(this);
        return library;
    }

    /**
     * Returns a newly loaded library of every issue the current user owns.
     */
    public final IssueLibrary getStoredLibrary() {
        // The result is not stored in the library field and gets no manager listener, so the
        // caller owns this separate copy.
        return loadLibraryFromDatabase();
    }

    /**
     * Returns a newly loaded library of one issue per publication with the stored issue states.
     */
    public final IssueLibrary getLibraryWithStates() {
        // Like getStoredLibrary, the result is a separate copy that is not kept in the library
        // field.
        return loadLibraryWithStates();
    }

    /**
     * Loads the current user's library from the database. Returns null when no user is logged in.
     */
    final IssueLibrary loadLibraryFromDatabase() {
        IssueLibrary newLibrary = new IssueLibrary();
        // The new library takes over the listeners of the loaded one, so observers registered
        // earlier are carried over into the copy.
        newLibrary.mergeListenersFrom(library);
        UserCredentials issueCredentials = SessionManager.getInstance().getCurrentUser();
        if (issueCredentials == null) {
            return null;
        }
        // The provider value serves as the user key for every query below.
        String mUserID = issueCredentials.getProvider();
        try {
            database.open();
            Cursor cursor = database.getAllIssues(mUserID);
            // The row the cursor stands on is read before moveToNext, and the loop ends when
            // moveToNext returns false.
            if (cursor.getCount() > 0) {
                do {
                    // Columns 2 and 5 to 8 fill the info text, while columns 9 and 15 become flags
                    // when nonzero; for example, a value of 2 in column 9 gives true and 0 gives
                    // false.
                    IssueInfo info = new IssueInfo(cursor.getString(2),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getString(8),
                            (cursor.getInt(9) != 0) ? true : false,
                            (cursor.getInt(15) != 0) ? true : false);
                    // Columns 0, 1, 3 and 4 give the ids and text fields, column 12 a long, and
                    // columns 13 and 10 ints, passed in this order to Entitlement.create.
                    Entitlement mIssueEntitlement = Entitlement.create(
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getLong(12),
                            cursor.getInt(13),
                            cursor.getInt(10),
                            info
                    );
                    newLibrary.addIssue(mIssueEntitlement);
                    // The last access time comes from column 11 and is set after the issue has
                    // been added to the library.
                    mIssueEntitlement.setLastAccessTime(cursor.getLong(11));
                } while (cursor.moveToNext());
            }

            // the greatest view state of the user's issues
            newLibrary.setCurrentIndex(database.getNewIssueCount(mUserID));
            // The library and the cursor are closed only after every row has been read.
            newLibrary.close();
            cursor.close();
        } catch (SQLException e) {
            // keep what was loaded
        } catch (Exception e) {
            // keep what was loaded
        } finally {
            // The database is closed whether or not a query failed; after a failure the issues
            // read up to that point are returned.
            this.database.close();
        }
        return newLibrary;
    }

    /**
     * Loads one issue per publication of the current user from the database, setting each issue's
     * view index to its publication's count of shown issues. Returns null when no user is logged in.
     */
    private IssueLibrary loadLibraryWithStates() {
        IssueLibrary newLibrary = new IssueLibrary();
        newLibrary.mergeListenersFrom(this.library);
        UserCredentials issueCredentials = SessionManager.getInstance().getCurrentUser();
        if (issueCredentials == null) {
            return null;
        }
        String mUserID = issueCredentials.getProvider();
        try {
            this.database.open();
            // This cursor has one row per publication, plus a column 16 that the other loaders do
            // not read.
            Cursor cursor = this.database.getBackIssueCounts(mUserID);
            if (cursor.getCount() > 0) {
                do {
                    IssueInfo info = new IssueInfo(cursor.getString(2),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getString(8),
                            (cursor.getInt(9) != 0) ? true : false,
                            (cursor.getInt(15) != 0) ? true : false);
                    Entitlement mIssueEntitlement = Entitlement.create(
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getLong(12),
                            cursor.getInt(13),
                            cursor.getInt(10),
                            info
                    );
                    // Column 16 gives the view index and is set before the issue is added, unlike
                    // the last access time in loadLibraryFromDatabase, which is not read here.
                    mIssueEntitlement.setViewIndex(cursor.getInt(16));
                    newLibrary.addIssue(mIssueEntitlement);
                } while (cursor.moveToNext());
            }
            // the greatest view state of the user's issues
            newLibrary.setCurrentIndex(this.database.getNewIssueCount(mUserID));
            newLibrary.close();
            cursor.close();

        } catch (SQLException e) {
            // keep what was loaded
        } catch (Exception e) {
            // keep what was loaded
        } finally {
            this.database.close();
        }
        return newLibrary;
    }

    /**
     * Returns the back issues of a publication for the current user, or null when no user is
     * logged in. The database is always asked for three records.
     *
     * @param publicationId the publication to query
     */
    public final ArrayList getBackIssues(String publicationId, int numberOfRecords) {
        // Returns a plain list of Entitlement objects with no listeners and no current index; the
        // list is empty when nothing matches and null when no user is signed in.
        ArrayList tempLibrary = new ArrayList();
        UserCredentials issueCredentials = SessionManager.getInstance().getCurrentUser();
        if (issueCredentials == null) {
            return null;
        }
        String mUserID = issueCredentials.getProvider();
        try {
            this.database.open();
            Cursor cursor = this.database.getBackIssueThumbs2(mUserID, publicationId, 3);
            if (cursor.getCount() > 0) {
                do {
                    IssueInfo info = new IssueInfo(cursor.getString(2),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getString(8),
                            (cursor.getInt(9) != 0) ? true : false,
                            (cursor.getInt(15) != 0) ? true : false);
                    Entitlement tempIssueEntitlement = Entitlement.create(
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getLong(12),
                            cursor.getInt(13),
                            cursor.getInt(10),
                            info
                    );
                    // Issues are added in cursor order and are not put into any library object.
                    tempLibrary.add(tempIssueEntitlement);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException e) {
            // keep what was loaded
        } catch (Exception e) {
            // keep what was loaded
        } finally {
            this.database.close();
        }
        return tempLibrary;
    }

    /**
     * Loads the current user's issues of one publication from the database. Returns null when no
     * user is logged in.
     *
     * @param publicationId the publication to load
     */
    private IssueLibrary loadLibraryForPublication(String publicationId) {
        IssueLibrary newLibrary = new IssueLibrary();
        newLibrary.mergeListenersFrom(this.library);
        UserCredentials issueCredentials = SessionManager.getInstance().getCurrentUser();
        if (issueCredentials == null) {
            return null;
        }
        String mUserID = issueCredentials.getProvider();
        try {
            this.database.open();
            // Only the given publication's rows are read, but the current index below still counts
            // across all of the user's issues.
            Cursor cursor = this.database.getPublicationIssues2(mUserID, publicationId);
            if (cursor.getCount() > 0) {
                do {
                    IssueInfo info = new IssueInfo(cursor.getString(2),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getString(8),
                            (cursor.getInt(9) != 0) ? true : false,
                            (cursor.getInt(15) != 0) ? true : false);
                    // Built from the same column layout as loadLibraryFromDatabase; the last
                    // access time and view index are not set.
                    newLibrary.addIssue(Entitlement.create(
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getLong(12),
                            cursor.getInt(13),
                            cursor.getInt(10),
                            info
                    ));
                } while (cursor.moveToNext());
            }
            // the greatest view state of the user's issues
            newLibrary.setCurrentIndex(this.database.getNewIssueCount(mUserID));
            newLibrary.close();
            cursor.close();
        } catch (SQLException e) {
            // keep what was loaded
        } catch (Exception e) {
            // keep what was loaded
        } finally {
            this.database.close();
        }
        return newLibrary;
    }

    /**
     * Returns the cursor over a publication's issues when it holds more than one row, else null.
     *
     * @param publicationId the publication to query
     */
    public final Cursor getLatestIssueCursor(String publicationId) {
        // The caller owns a returned cursor and must close it. For example, two rows return the
        // cursor, while one row or none closes it here and returns null, as does a failed query.
        Cursor cursor = null;
        UserCredentials issueCredentials = SessionManager.getInstance().getCurrentUser();
        if (issueCredentials != null) {
            String mUserID = issueCredentials.getProvider();
            try {
                this.database.open();
                cursor = this.database.getPublicationIssues2(mUserID, publicationId);
                if (cursor.getCount() > 1) {
                    return cursor;
                }
                cursor.close();
            } catch (SQLException e) {
                // no cursor
            } catch (Exception e) {
                // no cursor
            } finally {
                this.database.close();
            }
        }
        return null;
    }

    public final void selectIssue(Entitlement issue) throws ApiErrorException {
        // An issue that is already viewable only has its listeners told again; no data is fetched.
        if (issue.isViewable()) {
            issue.notifyViewStateChanged();
            return;
        }
        // Only one issue is prepared at a time, so a previous selection is deselected and
        // forgotten first.
        if (this.isInitializing()) {
            stopInitialization();
        }
        issue.setSelected(true);
        // Setting this before initIssueData lets that method notice when another selection
        // replaces this issue during its download.
        this.initializingIssue = issue;
        boolean initialized = issue.hasDocument();

        if (!initialized) {
            boolean dataReady = false;
            // Up to three attempts are made. An attempt returns false when no user is signed in,
            // when the issue has been replaced, or when the packing list had neither a base URL
            // nor a preview name. An exception from initIssueData ends the loop at once and is not
            // retried.
            for (int i = 0; i < 3; i++) {
                dataReady = this.initIssueData(issue);
                if (dataReady) {
                    break;
                }
            }

            // no attempt succeeded
            if (!dataReady) {
                // After three failed attempts the issue is deselected and the caller gets error
                // code 13.
                issue.setSelected(false);
                ApiErrorException apiErrorException = new ApiErrorException("issue selete retry time out excetption");
                apiErrorException.setErrorCode(13);
                throw apiErrorException;
            }
            // Read again because a successful initIssueData stores the parsed document on the
            // issue.
            initialized = issue.hasDocument();
        }

        if (initialized) {
            // the selected issue is no longer being initialized
            if (Entitlement.isSame(issue, this.initializingIssue)) {
                this.initializingIssue = null;
            }
            // An issue that is not ready gets its TOC, while a ready issue without a view state
            // has its saved state loaded and is deselected; a ready issue that already has a view
            // state is left as it is.
            if (!issue.isReady()) {
                requestToc(issue);
            } else if (!issue.hasViewState()) {
                issue.setViewState(this.computeViewState(issue));
                issue.setSelected(false);
            }
        }
    }

    /**
     * Deletes the current user's library data and drops the loaded library.
     */
    public final void clearLibrary() {
        // Only the signed-in user's rows are deleted; without a user, only the in-memory reference
        // is dropped.
        UserCredentials currentUser = SessionManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            database.open();
            database.deleteUser(currentUser.getProvider());
            database.close();
        }
        // The library is dropped without close or listener removal, unlike releaseLibraryState.
        library = null;
    }

    /*
     * Method to call to refresh the issues
     */
    public final void refreshIssues(boolean excludeCurrent) {
        // The public form always marks the removed issues hidden in the database.
        refreshIssues(excludeCurrent, true);
    }

    /**
     * Removes the library's issues: their queued downloads, files, bookmarks and view states. When
     * showReorderDialog is set the issues are also marked hidden.
     */
    private void refreshIssues(boolean excludeCurrent, boolean showReorderDialog) {
        Navigator.cancelNotification();
        if (library != null) {
            // The issues are taken out of the library first, with excludeCurrent passed on to
            // detachIssues, and then cleaned up one by one.
            final ArrayList<Entitlement> issuesToRemove = library.detachIssues(excludeCurrent);
            // Folder paths are gathered in the same order as the issue list, so entry i belongs to
            // issue i in the loop below.
            List<File> dirlist = new ArrayList<File>();
            for (Entitlement issue : issuesToRemove) {
                dirlist.add(new File(ResourcePaths.getBaseDir(issue)));
            }
            UserCredentials currentUser = SessionManager.getInstance().getCurrentUser();
            // A signed-in user is expected here, since getProvider is called on the result without
            // a check.
            String mUserID = currentUser.getProvider();
            for (int i = 0; i < issuesToRemove.size(); i++) {
                Entitlement issue = issuesToRemove.get(i);
                startDownload(issue.getPubId(), issue.getIssueId(), null);
                // remove from file system
                deleteRecursive(dirlist.get(i));
                // remove from bookmark
                if (App.getContext().getResources().getBoolean(R.bool.is_bookmark_enabled)) {
                    BookmarkDao bookmarkDao;
                    bookmarkDao = new BookmarkDao(App.getContext());
                    bookmarkDao.open();
                    bookmarkDao.deleteIssue(issue);
                    bookmarkDao.close();
                }
                // remove the view state
                try {
                    this.database.open();
                    this.database.deleteViewState(mUserID, issue.getPubId(), issue.getIssueId());
                    // A hidden flag of 1 is written here, and restoreHiddenIssues writes 0 to undo
                    // it.
                    if (showReorderDialog) {
                        this.database.setIssueHidden(issue.getIssueId(), issue.getPublicationCode(), 1);
                    }
                    // Listeners hear about an issue only when its database steps succeed; an
                    // SQLException skips the notice for that issue.
                    notifyIssueRemoved(issue);
                } catch (SQLException e) {
                    // the issue's record stays as it is
                } finally {
                    this.database.close();
                }
            }

            // The listener is called once after the loop, whatever happened to each issue.
            if (refreshListener != null) {
                refreshListener.onFailed();
            }

        }
    }

    /*
     * Restores hidden issues, all of them or only the restorable ones.
     */
    public final void restoreHiddenIssues(boolean restoreAll) {
        Navigator.cancelNotification();
        if (library != null) {
            // Only issues the library reports as hidden are visited, in date order.
            final ArrayList<Entitlement> hiddenIssues = library.sortByDate(IssueVisibility.HIDDEN);

            for (int i = 0; i < hiddenIssues.size(); i++) {
                final Entitlement issue = hiddenIssues.get(i);
                // With restoreAll false, only free issues get the flag cleared and paid ones stay
                // hidden.
                if (restoreAll || issue.isFree()) {
                    // clear the isHidden flag
                    try {
                        this.database.open();
                        // Only the database flag changes; the in-memory library keeps its issues
                        // as they are.
                        this.database.setIssueHidden(issue.getIssueId(), issue.getPublicationCode(), 0);
                    } catch (SQLException e) {
                        // the issue stays hidden
                    } finally {
                        this.database.close();
                    }
                }
            }

            if (refreshListener != null) {
                refreshListener.onFailed();
            }
        }
    }

    /**
     * Set refreshListener,
     *
     * @param listener
     */
    public final void setRefreshListener(FailureListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Set the listener told about converted pages.
     *
     * @param listener
     */
    public final void setListener(ReadyCallback listener) {
        this.listener = listener;
    }

    /**
     * Schedule a resource download in the queue.
     *
     * @param resource the resource to be downloaded
     */
    public final void queueResource(Entitlement issue, Resource resource) {
        // A null issue queues nothing. Each resource type picks its own target path, URL, priority
        // number and download listener, and nothing is queued when the file already exists.
        ResourceType resourceType = resource.getType();
        if (issue != null) {
            // Despite its name, this flag is true when the issue has a label, and it picks the
            // first number of each priority pair below.
            boolean currentIssueSelected = (issue.getIssueLabel() != null);
            // Download cover
            if (resourceType.equals(ResourceType.COVER)) {
                String coverPath = ResourcePaths.resolvePath(issue, resource);
                String resourceUrl = ResourcePaths.getResourceUrl(issue, resource);
                if (!FileStorage.fileExists(coverPath)) {
                    // A missing cover is queued at 11 for a labelled issue and at 30 otherwise.
                    int priority = currentIssueSelected ? 11 : 30;
                    enqueue(new ResourceDownloadListener(this, priority,
                            coverPath, resourceUrl, issue.getPubId(), issue.getIssueId(), issue.getIssueLabel()));
                }
            }// Download image or thumbnail
            else if (resourceType.equals(ResourceType.IMAGE)
                    || resourceType.equals(ResourceType.THUMBNAIL)) {
                // The page index comes from whichever resource class matches the type, so the cast
                // must agree with getType.
                int pageIndex;
                if (resourceType.equals(ResourceType.IMAGE)) {
                    pageIndex = ((ImageResource) resource).getPageIndex();
                } else {
                    pageIndex = ((ThumbnailResource) resource).getPageIndex();
                }
                String resourcePath = ResourcePaths.resolvePath(issue, resource);

                if (resourcePath != "" && !FileStorage.fileExists(resourcePath)) {

                    String resourceUrl = ResourcePaths.getResourceUrl(issue, resource);
                    int priority;
                    // Priorities are 13 for images and 12 for thumbnails when labelled, or 102 and
                    // 101 when not; for example, an unlabelled thumbnail gets 101 and download
                    // type 5.
                    if (currentIssueSelected) {
                        if (resourceType.equals(ResourceType.IMAGE)) {
                            priority = 13;
                        } else {
                            priority = 12;
                        }
                    } else {
                        if (resourceType.equals(ResourceType.IMAGE)) {
                            priority = 102;
                        } else {
                            priority = 101;
                        }
                    }
                    int downloadType;
                    if (resourceType.equals(ResourceType.IMAGE)) {
                        downloadType = 4;
                    } else {
                        downloadType = 5;
                    }
                    // The resolved path is passed twice, once as the target and once as a page
                    // file address, together with the issue and the resource.
                    enqueue(new PageDownloadListener(this, priority, resourcePath, resourceUrl,
                            issue.getPubId(), issue.getIssueId(), issue.getIssueLabel(), pageIndex, downloadType,
                            resourcePath, issue, resource));
                }
            }// Download PDF
            else if (resourceType.equals(ResourceType.PDF)) {
                int pageIndex = ((PdfResource) resource).getPageIndex();
                String resourcePath = ResourcePaths.resolvePath(issue, resource);
                // A missing PDF page is queued at 13 when labelled and at 102 otherwise, through
                // an IssueDownloadTask.
                if (!"".equals(resourcePath) && resourcePath != "") {
                    if (!FileStorage.fileExists(resourcePath)) {
                        String resourceUrl = ResourcePaths.getResourceUrl(issue, resource);
                        int priority = currentIssueSelected ? 13 : 102;
                        enqueue(new IssueDownloadTask(this, priority, resourcePath, resourceUrl,
                                issue.getPubId(), issue.getIssueId(), issue.getIssueLabel(), pageIndex, issue,
                                resource));
                    }
                }
            } else if (resourceType.equals(ResourceType.ARTICLE)) {
                // articles are not queued
            } else if (resourceType.equals(ResourceType.EXTERNAL_RESOURCE)) {
                String resourcePath = ResourcePaths.resolvePath(issue, resource);
                if (!FileStorage.fileExists(resourcePath)) {
                    String resourceUrl = ResourcePaths
                            .getResourceUrl(issue, resource);
                    // The base is 14 when labelled and 103 otherwise. Scripts, styles, JPEG and
                    // PNG add 1, HTML adds 2 and MP4 adds 3, so an unlabelled page.html gets 105,
                    // a labelled clip.mp4 gets 17, and a .pdf stays at the base.
                    int priority = currentIssueSelected ?
                            14
                            :
                            103;
                    if (resourceUrl.endsWith(".js") || resourceUrl.endsWith(".css") ||
                            resourceUrl.endsWith(".jpg") || resourceUrl.endsWith(".png")) {
                        priority += 1;
                    } else if (resourceUrl.endsWith(".html")) {
                        priority += 2;
                    } else if (resourceUrl.endsWith(".mp4")) {
                        priority += 3;
                    }
                    enqueue(new ExternalResourceTask(this, priority, resourcePath,
                            resourceUrl, issue.getPubId(), issue.getIssueId(), resource));
                }
            }
        }
    }

    final void downloadPage(Entitlement issue, PageDownloadToken pageToken, Resource resource) {
        // Pages are converted only in phone mode and only when the downloaded page file exists and
        // its PNG bitmap loads.
        if (App.isPhoneMode()) {
            File latestPage = new File(pageToken.getResourceFileAddress());
            if (latestPage.exists()) {
                Bitmap bmp = ResourceBitmapLoader.loadPng(issue, resource);
                if (bmp != null) {
                    String realName = pageToken.getResourceFileAddress();
                    String tempName = "";
                    // The temporary name swaps the extension text; for example, page3.jpg becomes
                    // page3.tmp and is then renamed to page3.png. String.replace changes every
                    // place that text appears in the path, not only the ending.
                    if (realName.endsWith("pdf")) {
                        tempName = realName.replace("pdf", "tmp");
                    } else {
                        tempName = realName.replace("jpg", "tmp");
                    }
                    File tmpHandle = new File(tempName);
                    FileOutputStream stream = null;
                    try {
                        stream = new FileOutputStream(tmpHandle);
                        // Written at quality 100, which the PNG format ignores because it is
                        // lossless.
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        try {
                            stream.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        String fName = pageToken.getResourceFileAddress();
                        File parentDir = new File(new File(fName).getParent());
                        parentDir.mkdirs();
                        if (realName.endsWith("pdf")) {
                            // The rename moves the finished PNG into place, so readers never see a
                            // half-written png file.
                            tmpHandle.renameTo(new File(realName.replace("pdf", "png")));
                        } else {
                            tmpHandle.renameTo(new File(realName.replace("jpg", "png")));
                        }
                        // The listener is told after the rename is attempted and before the stream
                        // is closed in finally.
                        if (listener != null) {
                            listener.onReady();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (Exception ex) {
                                //ignore all Exceptions
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Schedule an entire issue's resources for download in the queue.
     *
     * @param issue The issue to download data for.
     */
    public final void downloadIssue(Entitlement issue) {
        // Analytics are sent only for unlabelled issues that are not already queued, so queueing
        // the same issue twice sends one start event.
        if (issue.getIssueLabel() == null) {
            boolean isResourceReady = isQueued(issue.getPubId(), issue.getIssueId(),
                    issue.getIssueLabel());
            if (!isResourceReady) {
                String pubInternalName = issue.getPubId();
                String issueNumber = issue.getIssueId();
                String labelType = issue.getLabelType();
                TrackingEvent downloadEvent = new TrackingEvent("/Publication/"
                        + pubInternalName + "/download/start/", "Publication - Download Start",
                        Section.READ, EventAction.DOWNLOAD);
                downloadEvent.putParam("WT.si_n", "download");
                downloadEvent.putParam("WT.si_x", "1");
                downloadEvent.putParam("WT.pn_fa", pubInternalName);
                downloadEvent.putParam("WT.pn_sku", issueNumber);
                downloadEvent.putParam("WT.z_labelType", labelType);
                downloadEvent.send();
            }
        }

        // Recorded so that updateDownloadedIssue2 adds incoming byte counts to this issue.
        currentIssue = issue;
        // Package issues get a loader thread as well; the enqueue thread starts for every issue,
        // and the two run at the same time.
        if (issue.hasPackage()) {
            new ResourceLoaderThread(this, issue).start();
        }
        new ResourceEnqueueThread(this, issue).start();
    }

    /**
     * Saves the view state of every issue of the loaded library.
     */
    public final void saveAllIssues() {
        if (library != null) {
            for (Object issue : library.getIssues()) {
                saveIssueRecord((Entitlement) issue);
            }
        }
    }

    public final void saveIssueRecord(Entitlement issue) {
        UserCredentials userDetails = SessionManager.getInstance().getCurrentUser();
        // Nothing is saved for issues that are not viewable or when no user is signed in.
        if (issue.isViewable() && userDetails != null) {
            try {
                this.database.open();
                String mUserID = userDetails.getProvider();
                // When the update reports false, meaning no row was changed, a new view-state row
                // is inserted with the same values.
                if (!this.database.updateViewState(mUserID, issue.getPubId(), issue.getIssueId(),
                        issue.getCurrentPage(),
                        issue.getPageCountState(), issue.getZoom(),
                        Entitlement.isZoomable(),
                        issue.getProgress())) {
                    this.database.addViewState(mUserID, issue.getPubId(), issue.getIssueId(),
                            issue.getCurrentPage(),
                            issue.getPageCountState(), issue.getZoom(),
                            Entitlement.isZoomable(),
                            issue.getProgress());
                }
            } catch (Exception e) {
                // A failure is printed and the database is still closed in finally.
                e.printStackTrace();
            } finally {
                this.database.close();
            }
        }
    }

    public final void releaseLibrary() {
        UserCredentials userDetails = SessionManager.getInstance().getCurrentUser();
        if (library != null && userDetails != null) {
            // The database is opened once for all issues, and there is no catch, so an exception
            // ends the loop and skips the close.
            database.open();
            String mUserID = userDetails.getProvider();

            for (Entitlement issue : (Collection<Entitlement>) library.getIssues()) {
                if (issue.isViewable()) {
                    if (!database.updateViewState(mUserID, issue.getPubId(), issue.getIssueId(),
                            issue.getCurrentPage(),
                            issue.getPageCountState(), issue.getZoom(),
                            Entitlement.isZoomable(), issue.getProgress())) {
                        database.addViewState(mUserID, issue.getPubId(), issue.getIssueId(),
                                issue.getCurrentPage(),
                                issue.getPageCountState(), issue.getZoom(),
                                Entitlement.isZoomable(), issue.getProgress());
                    }
                }
            }
            database.close();
        }
    }

    /**
     * Parses the XML file at the path with the given SAX handler, reading it through an RC4 stream
     * when asked. Every checked failure is rethrown as a RuntimeException.
     */
    public static void parseFile(XmlHandler xH, String path, boolean needRC4Transform) {
        FileInputStream rawStream = null;
        try {
            rawStream = new FileInputStream(path);
            InputStream fileInputStream = rawStream;
            if (needRC4Transform) {
                Rc4 rc4Transform = new Rc4();
                // The RC4 key is the path up to its last separator, taken as bytes in the platform
                // charset; for /a/b/list.xml the key comes from /a/b. unpackIssue uses the same
                // rule for the html files it writes.
                String fileId = path.substring(0, path.lastIndexOf(File.separatorChar));
                rc4Transform.setKey(fileId.getBytes());
                fileInputStream = new Rc4InputStream(fileInputStream, rc4Transform);
            }

            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            try {
                // External entities are turned off, and a parser that does not offer these
                // features is used as it is.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // the parser does not offer these features
            }
            xr.setContentHandler(xH);
            xr.parse(new InputSource(fileInputStream));
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        } catch (FactoryConfigurationError e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Only the raw file stream is closed; the RC4 wrapper holds no other resource.
            AppStorage.closeQuietly(rawStream);
        }
    }

    /**
     * Unpack files from an issue in the singlefile package
     *
     * @param issue The issue to unpack
     */
    final void unpackIssue(Entitlement issue) {
        /*
         Collects the package files missing from the download directory. If one is missing, or the
         directory does not exist yet, the package is downloaded and unpacked again.
         */
        final String DOWNLOAD_DIR = ResourcePaths.getDownloadDir(issue);
        boolean filesNeedRefresh = false;
        List<String> missingFiles = null;
        List<String> packageFiles = null;
        File downloadDirectory = new File(DOWNLOAD_DIR);
        // An existing folder is compared with the section list. For example, sections a.html and
        // b.jpg with only a.html on disk leave b.jpg missing and call for a refresh.
        if (downloadDirectory.exists()) {
            packageFiles = issue.getSections();
            List<String> actuallyDownloaded = Arrays.asList(downloadDirectory.list());
            if (packageFiles != null) {
                missingFiles = new ArrayList<String>(packageFiles);
                for (String filename : packageFiles)
                    if (!actuallyDownloaded.contains(filename)) {
                        filesNeedRefresh = true;
                    } else {
                        missingFiles.remove(filename);
                    }
            } else {
                // An issue with no section list in an existing folder returns without downloading
                // anything.
                return;
            }
        } else {
            // In a new folder every entry is extracted, because missingFiles stays null.
            downloadDirectory.mkdirs();
            filesNeedRefresh = true;
        }

        // Download the content metadata file.
        if (filesNeedRefresh && issue.getImageSuffix() != null) {
            URL metadataURL = null;
            try {
                // The metadata URL is the document id, the document title and the token query, and
                // the file is saved under the document title. A malformed URL leaves metadataURL
                // null, and the failure that follows is caught below, so the package step still
                // runs.
                metadataURL = new URL(issue.getDocumentId() + issue.getDocumentTitle()
                        + ResourcePaths.getTokenQuery(issue));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            InputStream stream = null;
            FileOutputStream outputStream = null;
            try {
                byte[] buffer = new byte[1024];
                stream = metadataURL.openConnection().getInputStream();
                // Create a local file to store the metadata information
                String target_file = ResourcePaths.getDownloadDir(issue)
                        + File.separator
                        + issue.getDocumentTitle();
                outputStream = new FileOutputStream(target_file);
                int len1 = 0;
                do {
                    len1 = stream.read(buffer);
                    if (len1 != -1) {
                        outputStream.write(buffer, 0, len1);
                    }
                } while (len1 != -1);
                outputStream.flush();
                outputStream.close();
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppStorage.closeQuietly(outputStream);
                AppStorage.closeQuietly(stream);
            }

            // The package URL is the document id followed by the image suffix; it is saved to a
            // zip named after the current time in milliseconds inside the app folder.
            String unpackUrl = issue.getDocumentId() + issue.getImageSuffix();
            InputStream is = null;
            FileOutputStream fos = null;
            String localPath = null;
            InputStream pkg_file_stream = null;
            ZipInputStream zinstream = null;
            OutputStream output = null;
            try {
                URL url = new URL(unpackUrl);
                URLConnection ucon = url.openConnection();
                int contentLength = ucon.getContentLength();
                is = ucon.getInputStream();
                localPath = AppStorage.joinPath(FileStorage.appDir,
                        String.valueOf(System.currentTimeMillis()) + ".zip");
                fos = new FileOutputStream(localPath);
                byte[] arrayByte = new byte[1024];
                int read = 0;
                do {
                    read = is.read(arrayByte);
                    if (read != -1) {
                        fos.write(arrayByte, 0, read);
                    }
                } while (read != -1);
                fos.flush();
                fos.close();
                is.close();
                File pkg_file = new File(localPath);
                // The length is taken again from the saved file, because DecryptingInputStream is
                // given the real byte count.
                contentLength = (int) pkg_file.length();
                pkg_file_stream = new FileInputStream(pkg_file);

                // Issues with an override name have their package decrypted with it while it is
                // read.
                if (issue.hasOverrideName()) {
                    pkg_file_stream = new DecryptingInputStream(pkg_file_stream, issue.getOverrideName(),
                            contentLength);
                }

                zinstream = new ZipInputStream(pkg_file_stream);
                ZipEntry zentry;

                while ((zentry = zinstream.getNextEntry()) != null) {
                    final String currentEntry = zentry.getName();

                    // When the missing list is known, entries that are already present are
                    // skipped, but any name containing .jpg is extracted again. For example, with
                    // only b.jpg missing, a.html is skipped while c.jpg is rewritten.
                    if (missingFiles != null && !missingFiles.contains(currentEntry)
                            && !currentEntry.contains(".jpg")) {
                        // already downloaded
                    } else {
                        // Names containing .js are never written, and that includes .json names.
                        if (!currentEntry.contains(".js")) {
                            String Target = "";
                            ArticleResourceId articleId = null;
                            // An html entry's name up to its last dot is parsed as the article id;
                            // for example, 1234.html becomes id 1234 and goes to that article's
                            // resolved path.
                            if (currentEntry.contains("html")) {
                                String entry_name = currentEntry.substring(0, currentEntry.lastIndexOf("."));
                                long id = Long.parseLong(entry_name);
                                articleId = ArticleResourceId.forId(id);
                                Target = ResourcePaths.resolvePath(issue, articleId);
                            } else {
                                Target = DOWNLOAD_DIR + File.separator + currentEntry;
                                // Other entries must resolve inside the download folder, so a name
                                // such as ../x is skipped.
                                if (!isInsideDir(downloadDirectory, new File(Target))) {
                                    continue;
                                }
                            }

                            int size;
                            byte[] b = new byte[1000];

                            final File file = new File(Target);
                            output = new FileOutputStream(file);
                            // html files are stored RC4 encrypted
                            if (currentEntry.contains("html")) {
                                Rc4 rc4Transform = new Rc4();
                                String fileId = Target.substring(0, Target.lastIndexOf(File.separatorChar));
                                rc4Transform.setKey(fileId.getBytes());
                                output = new Rc4OutputStream(output, rc4Transform);
                            }
                            while ((size = zinstream.read(b, 0, 1000)) != -1) {
                                output.write(b, 0, size);
                            }
                            output.flush();
                            output.close();
                            // Only article entries are reported to the issue as downloaded.
                            if (articleId != null) {
                                issue.onResourceDownloaded((Resource) articleId);
                            }
                        }
                    }
                }
                zinstream.close();
                // The zip is deleted after a full pass; the finally block deletes it again when an
                // IOException ended the pass early.
                pkg_file.delete();

            } catch (IOException e1) {
                // the package stays unpacked as far as it got
            } finally {
                AppStorage.closeQuietly(output);
                AppStorage.closeQuietly(zinstream);
                AppStorage.closeQuietly(pkg_file_stream);
                AppStorage.closeQuietly(fos);
                AppStorage.closeQuietly(is);
                if (localPath != null) {
                    new File(localPath).delete();
                }
            }
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // The separator is added so that a sibling with a longer name does not match; for example,
        // /d/abcdef/x does not pass for folder /d/abc.
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Releases the loaded library and drops the reference to it.
     */
    public final void releaseLibraryState() {
        // Drops the current download issue, deselects every issue and removes its LibraryActivity
        // listeners before the library is closed and emptied.
        currentIssue = null;
        if (library != null) {
            for (Entitlement issue : (Collection<Entitlement>) library.getIssues()) {
                issue.setSelected(false);
                issue.removeListenersOf(LibraryActivity.class);
            }
            library.close();
            library.clearAll();
            library = null;
        }
    }

    /**
     * Synchronized, so retries and parallel callers parse one packing list at a time. Returns true
     * only after the parsed document is stored and the database is updated.
     */
    private synchronized boolean initIssueData(Entitlement issue) throws ApiErrorException {
        boolean initialized = false;
        log("Retrieving issue data of " + issue.getDisplayName());

        final String issuePackingListPath = FilePaths.issuePackingListPath(issue);

        // The packing list is downloaded only when missing, and the download goes through
        // ApiClient on the calling thread.
        if (!FileStorage.fileExists(issuePackingListPath)) {
            log("Downloading issue packing list...");
            ApiClient.downloadPackingList(issue.getPubId(),
                    issue.getIssueId(),
                    issuePackingListPath);
            // The issues are compared by reference; if a different issue was selected during the
            // download, this attempt ends without parsing.
            if (this.initializingIssue != issue) {
                return initialized;
            }
        } else {
            log("Issue packing list already available");
        }

        log("Parsing issue packing list...");
        IssuePackingListHandler handler = new IssuePackingListHandler();
        // The packing list is RC4-decrypted unless tablet promotion is enabled.
        boolean needRc4Transform = !App.isTabletPromoEnabled();

        try {
            parseFile(handler, issuePackingListPath, needRc4Transform);
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure removes every library issue without hiding it, then reports error
            // code 12 to the caller.
            issue.setWanted(true);
            instance.refreshIssues(false, false);
            ApiErrorException gApiErrorException = new ApiErrorException(e);
            gApiErrorException.setErrorCode(12);
            throw gApiErrorException;
        }

        IssueDetails details = handler.getIssueData();
        // Because && binds tighter than ||, the issue is discarded when the details are null or
        // when both the base URL and the preview name are blank. For example, a blank base URL
        // with a preview name set still counts as valid.
        if (details == null ||
                (details.getBaseUrl() == null || details.getBaseUrl().trim().length() == 0)
                &&
                (details.getPreviewName() == null || details.getPreviewName().trim().length() == 0)) {
            log("---------------->>>>ready to delete Issue");
            // The issue's folder is deleted and its state reset, so the next attempt downloads the
            // packing list again.
            File baseFolder = new File(ResourcePaths.getBaseDir(issue));
            deleteRecursive(baseFolder);
            issue.reset();
            log("---------------->>>>delete Issues");
        } else {
            log("Parsing issue packing list successful...");

            UserCredentials userDetails = SessionManager.getInstance().getCurrentUser();
            if (userDetails != null) {
                issue.setDocument(details);
                // The size of the packing-list file is stored on the issue as an offset.
                issue.setOffsetA(new File(issuePackingListPath).length());

                log("Updating database...");
                database.open();
                // The package timestamp and last page index are stored for this user's copy of the
                // issue.
                database.setIssuePackageInfo(issue.getPubId(),
                        issue.getIssueId(),
                        userDetails.getProvider(),
                        details.getTimestamp(),
                        details.getLastPageIndex());
                database.close();

                log("Issue = " + issue.getDisplayName() + "'s data ready.");
                initialized = true;
            } else {
                log("Failure! Issue data not initialized because current user is null");
            }
        }
        return initialized;
    }

    /**
     * Initiates a download for the Issue's TOC.
     *
     * @param issue The issue object.
     */
    public final void requestToc(Entitlement issue) throws ApiErrorException {
        log("Retrieving TOC for " + issue.getDisplayName());
        final String tocPath = FilePaths.issuePath(issue);

        // As in loadTocLocally: without a TOC name the path is the issue folder, and the issue
        // is shown without a TOC.
        if (tocPath.equals("") || issue.getPreviewName() == null
                || issue.getPreviewName().trim().length() == 0) {
            log("The issue has no TOC file");
            if (issue.hasDocument()) {
                issue.setViewState(computeViewState(issue));
            }
        } else {
            final String tocUrl = issue.getDocumentId() + issue.getPreviewName() + ResourcePaths.getTokenQuery(issue);
            log("Retrieving TOC from " + tocUrl);

            // A TOC already on disk is parsed at once; an unlabelled issue while online is queued
            // without checking the server first.
            if (FileStorage.fileExists(tocPath)) {
                log("requestTocResource() - toc file exist, parseTocDataFromLocalfile.");
                parseLocalToc(issue, tocPath);
            } // not an excerpt and online: schedule the download right away
            else if (issue.getIssueLabel() == null && NetworkUtil.isOnline()) {
                scheduleToc(issue, tocPath);
            } else {
                // ask the server whether the TOC can be fetched
                HttpURLConnection httpURLConnection = null;
                // The code stays 0 when the HEAD request fails, so the TOC is then looked for on
                // disk or queued.
                int responseCode = 0;
                try {
                    URL tocUrlHandle = new URL(tocUrl);
                    httpURLConnection = (HttpURLConnection) tocUrlHandle.openConnection();
                    httpURLConnection.setRequestMethod("HEAD");
                    httpURLConnection.setConnectTimeout(10000);
                    httpURLConnection.setReadTimeout(60000);
                    responseCode = httpURLConnection.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
                // Any 4xx or 5xx answer shows the issue without a TOC. For example, 404 sets the
                // view state and clears the manifest, while 200 queues the download when the file
                // is still absent.
                if (responseCode >= 400 && responseCode < 600) {
                    log("requestTocResource() - responseCode = " + responseCode + ", issue = " + issue.getDisplayName());
                    issue.setViewState(computeViewState(issue));
                    issue.setManifest(null);
                } else if (FileStorage.fileExists(tocPath)) {
                    log("requestTocResource() - parseTocDataFromLocalfile.");
                    parseLocalToc(issue, tocPath);
                } else {
                    log("requestTocResource() - scheduleTocRequest toc resource.");
                    scheduleToc(issue, tocPath);
                }
            }
        }
    }

    public final boolean loadTocLocally(Entitlement issue) {
        // Returns true when the issue has no TOC or its TOC parsed; returns false when the file is
        // absent or parsing failed.
        boolean initialized = true;
        log("Retrieving TOC from local for " + issue.getDisplayName());
        final String tocPath = FilePaths.issuePath(issue);

        if (issue.getPreviewName() == null
                || issue.getPreviewName().trim().length() == 0
                || tocPath.equals("")) {
            log("The issue has no TOC file");
            issue.setViewState(computeViewState(issue));
        } else {
            if (FileStorage.fileExists(tocPath)) {
                try {
                    // A parse failure inside parseLocalToc has already removed and hidden the
                    // library issues before this catch sets the result to false.
                    parseLocalToc(issue, tocPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    initialized = false;
                }
            } else {
                initialized = false;
            }
        }
        return initialized;
    }

    private void parseLocalToc(Entitlement issue, final String tocPath) throws ApiErrorException {
        log("TOC file already downloaded. Parsing...");

        TocParser tocParser = new TocParser();
        try {
            // The TOC is read without RC4, unlike the packing list.
            parseFile(tocParser, tocPath, false);
        } catch (Exception e) {
            e.printStackTrace();
            issue.setWanted(true);
            // Unlike a packing-list failure, a TOC failure removes the issues and also marks them
            // hidden, then reports error code 12.
            instance.refreshIssues(false, true);
            ApiErrorException gApiErrorException = new ApiErrorException(e);
            gApiErrorException.setErrorCode(12);
            throw gApiErrorException;
        }

        final Toc tempToc = tocParser.getToc();

        log("TOC ready.");
        // The issue stays selected with its new manifest; a view state is loaded only if the issue
        // is not yet viewable.
        issue.setSelected(true);
        issue.setManifest(tempToc);
        if (!issue.isViewable()) {
            issue.setViewState(computeViewState(issue));
        }
    }


    /**
     * Schedules an issue's TOC for download.
     *
     * @param issue   The issue entitlement object that TOC is downloading for.
     * @param tocPath The path where the TOC will be downloaded.
     */
    private void scheduleToc(Entitlement issue, String tocPath) {
        log("Scheduling TOC file for download...");
        // The URL is built the same way requestToc builds it: document id, preview name, then the
        // token query.
        final String tocUrl = issue.getDocumentId()
                + issue.getPreviewName()
                + ResourcePaths.getTokenQuery(issue);

        scheduleTocDownload(tocUrl, issue.getPubId(), issue.getIssueId(), issue.getIssueLabel(), tocPath);
    }

    /**
     * Schedules downloading for an issue's TOC page.
     *
     * @param tocUrl  The URL to download data from.
     * @param pubid   The Publication ID of the issue.
     * @param issueid The Issue ID of the issue to retrieve the TOC for.
     * @param tocPath The path to which the file will be downloaded to.
     */
    private void scheduleTocDownload(String tocUrl, String pubid, String issueid, String token, String tocPath) {
        log("Scheduling TOC file for download...");
        // TOC downloads are queued with priority 0 through a PageDownloadTask.
        enqueue(new PageDownloadTask(this,
                0,
                tocPath,
                tocUrl,
                pubid,
                issueid,
                token));
    }

    final ZoomState computeViewState(Entitlement issue) {
        log("Computing view state for issue " + issue.getDisplayName());
        ZoomState viewState;
        // Without a signed-in user, or with no saved row, a default ZoomState is returned.
        if (SessionManager.getInstance().hasCurrentUser()) {
            final String userPubId = SessionManager.getInstance().getCurrentUser().getProvider();
            final String pubId = issue.getPubId();
            final String issueId = issue.getIssueId();
            database.open();
            Cursor c = database.getViewState(userPubId, pubId, issueId);
            if (c.getCount() == 0) {
                viewState = new ZoomState();
            } else {
                c.moveToFirst();
                // Column 0 and column 1 are ints, column 2 is the zoom float, and column 4 is a
                // flag that is true only when it equals 1; column 3 is not read.
                viewState = new ZoomState(c.getInt(0),
                        c.getInt(1),
                        c.getFloat(2),
                        c.getInt(4) == 1 ? true : false);
            }
            c.close();
            database.close();

            log("View state ready.");
        } else {
            viewState = new ZoomState();
        }
        return viewState;
    }

    /**
     * Recursively delete parent with all sub folder and file.
     *
     * @param parent the parent file
     * @return true or false of success or failure
     */
    private boolean deleteRecursive(File parent) {
        // Files and subfolders are removed first, and then the folder itself. The result only
        // reports whether the folder itself was deleted, so a missing folder gives false.
        if (parent.exists()) {
            for (File child : parent.listFiles()) {
                if (child.isDirectory()) {
                    deleteRecursive(child);
                } else {
                    child.delete();
                }
            }
        }
        return parent.delete();
    }

    @Override
    public final void onIssueRemoved(Entitlement issue) {
        // Each removal starts its own thread to run IssueStatsTask.
        Thread thread = new Thread(new IssueStatsTask(this, issue));
        thread.start();
    }

    public final boolean isInitializing() {
        return (this.initializingIssue != null);
    }

    public final Entitlement getInitializingIssue() {
        return this.initializingIssue;
    }

    public final void stopInitialization() {
        // Expects an issue to be in preparation; selectIssue calls this only after isInitializing
        // returns true.
        log("Stopping initialization of " + this.initializingIssue.getDisplayName());
        this.initializingIssue.setSelected(false);
        this.initializingIssue = null;
    }

    /**
     * The body is empty, so log calls in this class write nothing.
     */
    final void log(final String message) {
    }

    /**
     * The body is empty, so the call below has no effect.
     */
    private void deleteIssueFiles(String msg) {
    }

    public final void updateDownloadedIssue2(long totalDownloaded, Downloadable downLoadable) {

        // A null value or one that is not a DownloadToken is not counted, and unknown tokens are
        // ignored.
        if (downLoadable == null || !(downLoadable instanceof DownloadToken)) {
            deleteIssueFiles("updateDownloadedIssue() - token == null");
        } else {
            Entitlement currentIssueDemo = findEntitlement((DownloadToken) downLoadable);
            if (currentIssueDemo != null) {
                // The pending flag applies only to the current issue while it is not fully
                // downloaded; it sends true once and is then cleared.
                if (Entitlement.isSame(this.currentIssue, currentIssueDemo)
                        && updatePending && !currentIssue.isDownloaded()) {
                    currentIssue.addDownloadedBytes(totalDownloaded, true);
                    updatePending = false;
                } else {
                    // Bytes from another issue's token make that issue current, and the count goes
                    // in with false; in this branch the pending flag is left set.
                    if (!Entitlement.isSame(currentIssue, currentIssueDemo)) {
                        currentIssue = currentIssueDemo;
                    }
                    currentIssue.addDownloadedBytes(totalDownloaded, false);
                }
            }
        }
    }

    public final void setUpdatePending(boolean updateing) {
        this.updatePending = updateing;
    }

    public final void sendRefreshMessage() {
        // Sends handler code 14 and carries no other data.
        handler.sendEmptyMessage(14);
    }

    public final void clearPendingIssue() {
        this.pendingIssue = null;
    }

    public final void setPendingIssue(Entitlement entitlement) {
        this.pendingIssue = entitlement;
    }

    public final void requestExcerptToc(IssueEntry excerpt, IssueDetails details) throws ApiErrorException {
        log("Retrieving Excerpt TOC for " + excerpt.getSlug());
        // The TOC path comes from the excerpt and the preview name; a blank path means there is no
        // TOC file.
        final String tocPath = FilePaths.articlePath(excerpt, details.getPreviewName());

        if (tocPath.equals("")) {
            log("The issue has no TOC file");
        } else {
            // Unlike requestToc, this URL has no token query and uses the details' base URL.
            final String tocUrl = details.getBaseUrl() + details.getPreviewName();
            log("Retrieving TOC from " + tocUrl);
            if (!FileStorage.fileExists(tocPath)) {
                try {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(tocUrl).openConnection();
                    httpURLConnection.setRequestMethod("HEAD");
                    httpURLConnection.setConnectTimeout(10000);
                    httpURLConnection.setReadTimeout(60000);
                    // The HEAD response code is read but not used; the download is queued whenever
                    // the file is still absent.
                    httpURLConnection.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!FileStorage.fileExists(tocPath)) {
                    // The publisher title, the publisher details name and the slug take the places
                    // of publication id, issue id and token.
                    scheduleTocDownload(tocUrl, excerpt.getPublisher().getTitle(),
                            excerpt.getPublisher().getDetails().getName(), excerpt.getSlug(), tocPath);
                }
            }
        }
    }

    public final void markIssueHidden(String publicationId, String issueId, String entitlementId) {
        // Only the entitlement's queued flag is cleared; no hidden flag is written here.
        final Entitlement currentIssueDemo = findEntitlement(publicationId, issueId, entitlementId);
        if (null != currentIssueDemo) {
            currentIssueDemo.setQueued(false);
        }
    }

    public final void cancelIssueInit(Entitlement issue) {
        if (initializingIssue != null) {
            // Whatever issue is being prepared is deselected, even when it differs from the one
            // given.
            initializingIssue.setSelected(false);

            // the issue is no longer being initialized
            if (Entitlement.isSame(issue, initializingIssue)) {
                initializingIssue = null;
            }
        }
    }

    private void notifyIssueRemoved(Entitlement entitlement) {
        // Every registered IssueListener gets onIssueReady with the removed entitlement.
        for (IssueListener listener : eventBus.listenersOf(IssueListener.class)) {
            listener.onIssueReady(entitlement);
        }
    }


    public final void addIssueListener(IssueListener issueListener) {
        eventBus.register(issueListener);
    }

    public final void removeIssueListener(IssueListener issueListener) {
        eventBus.unregister(issueListener);
    }

    public final void removeListenersOfClass(Class clazz) {
        // Drops every registered listener of the given class from the event bus.
        eventBus.removeListenersOf(clazz);
    }

    /**
     * Determines if all resources for an issue have been downloaded.
     *
     * @param issue the issue item to check download states for
     * @return true if all resources are downloaded
     */
    public static boolean isIssueDownloaded(Entitlement issue) {
        if (issue != null) {
            // Locks on the issue so that its state is not changed by another thread using the same
            // lock during the checks.
            synchronized (issue) {
                if (!issue.isViewable()) {
                    return false;
                }
                // single-file package
                if (issue.hasPackage()) {
                    final String DOWNLOAD_DIR = ResourcePaths.getDownloadDir(issue);
                    File targetDirectory = new File(DOWNLOAD_DIR);
                    if (!targetDirectory.exists()) {
                        return false;
                    }
                    List<String> alreadyDownloaded = issue.getSections();
                    if (alreadyDownloaded != null) {
                        List<String> actuallyDownloaded = Arrays.asList(targetDirectory.list());
                        for (String saveFile : alreadyDownloaded) {
                            if (!actuallyDownloaded.contains(saveFile)) {
                                return false;
                            }
                        }
                    }
                }
                // check external resource
                final List<String> externalResources = issue.getSections();
                if (externalResources != null) {
                    for (int i = 0; i < externalResources.size(); i++) {
                        String url = externalResources.get(i);
                        ExternalResource resource = ExternalResource.of(url);
                        if (!isResourceAvailable(issue, resource)) {
                            return false;
                        }
                    }
                }
                // check page resources
                for (int i = 1; i <= issue.getLastPageIndex(); i++) {
                    if (issue.isPdf()) {
                        Resource resource = PdfResource.of(i);
                        if (!isResourceAvailable(issue, resource)) {
                            return false;
                        }
                    } else {
                        Resource resource = ImageResource.of(i);
                        if (!isResourceAvailable(issue, resource)) {
                            return false;
                        }
                        resource = ThumbnailResource.of(i);
                        if (!isResourceAvailable(issue, resource)) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * check if the resource exist in file system.
     */
    private static boolean isResourceAvailable(Entitlement issue, Resource resource) {
        // Images, thumbnails and PDFs count as available when their resolved path is empty or the
        // file exists. External resources need the file, articles always count, and any other type
        // returns false.
        ResourceType resourceType = resource.getType();
        if (resourceType.equals(ResourceType.IMAGE) || resourceType.equals(ResourceType.THUMBNAIL)) {
            int pageIndex;
            if (resourceType.equals(ResourceType.IMAGE)) {
                pageIndex = ((ImageResource) resource).getPageIndex();
            } else {
                pageIndex = ((ThumbnailResource) resource).getPageIndex();
            }
            String resourcePath = ResourcePaths.resolvePath(issue, resource);
            if (resourcePath == "") {
                return true;
            }
            if (FileStorage.fileExists(resourcePath)) {
                return true;
            }
        } else if (resourceType.equals(ResourceType.PDF)) {
            String resourcePath = ResourcePaths.resolvePath(issue, resource);
            if ("".equals(resourcePath)) {
                return true;
            }
            if (resourcePath == "") {
                return true;
            }
            if (FileStorage.fileExists(resourcePath)) {
                return true;
            }
        } else if (resourceType.equals(ResourceType.EXTERNAL_RESOURCE)) {
            String resourcePath = ResourcePaths.resolvePath(issue, resource);
            if (FileStorage.fileExists(resourcePath)) {
                return true;
            }
        } else if (resourceType.equals(ResourceType.ARTICLE)) {
            return true;
        }
        return false;
    }

    /**
     * Update the state of issue in the database.
     */
    public final void updateIssueState(Entitlement issueEntitlement, int state) {
        try {
            this.database.open();
            // The row is found by issue id alone and receives the issue's last access time along
            // with the new state.
            this.database.setIssueDownloaded(issueEntitlement.getIssueId(), issueEntitlement.getLastAccessTime(), state);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.database.close();
        }
    }
}
