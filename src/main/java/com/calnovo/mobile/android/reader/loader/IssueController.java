/*
 * Serves as one shared controller for browsing issues and their excerpts. It keeps the issue list,
 * the current and selected issue, a page index, a cursor, and forced and last entries that decide
 * which IssueEntry is current. Work runs off the caller's thread: fetchIssues and downloadIssue
 * start a new thread on each call, and while polling a one-thread scheduler runs PageIndexTask.
 * Results go out as DispatchHandler messages. prepareEntry, prepareWithIssueIndex and openIssue
 * read an excerpt packing list from disk and turn the entry into an Entitlement through
 * createIssue. Listener lists and download requests come from DownloadClient, whose constructor
 * binds the download service.
 */
package com.calnovo.mobile.android.reader.loader;

import android.os.Handler;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.service.DownloadClient;
import com.calnovo.mobile.android.reader.service.FilePaths;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.content.IssuePackingListHandler;
import com.calnovo.mobile.android.reader.content.ZoomState;
import com.calnovo.mobile.android.reader.library.IssueInfo;
import com.calnovo.mobile.android.reader.library.LibraryImporter;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.BaseActivity;
import com.calnovo.mobile.android.reader.view.ExploreBoundedQueue;
import com.calnovo.mobile.android.reader.view.ViewState;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Issue Controller
 */
public class IssueController extends DownloadClient {
    final String tag2 = IssueController.class.getSimpleName();

    /**
     * Gets message 14 when polling starts from idle. prepareEntry sends it 15 on success or 16 on
     * failure, each carrying the packing-list path.
     */
    Handler handler = new DispatchHandler(this);
    int cursor = 0;

    /**
     * A single thread, so the poll job and CancelTask never run at the same time; it is shut down
     * in finalize.
     */
    ScheduledExecutorService scheduler =
            Executors.newScheduledThreadPool(1);
    /**
     * Null while idle. stopPolling clears it at once, so the next startPolling takes the
     * first-start branch again.
     */
    ScheduledFuture pollTask = null;
    final ArrayList pendingRequests = new ArrayList();
    long randomSeed = 0L;
    final Random random = new Random();
    private boolean polling = false;

    /**
     * Keeps 10 core threads and grows to 50. Threads beyond the core are ended after 5000 ms idle,
     * and waiting work sits in an ExploreBoundedQueue.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            10, 50, 5000L, TimeUnit.MILLISECONDS,
            new ExploreBoundedQueue()
    );

    /**
     * The same instance is reused every time polling is scheduled.
     */
    private final PageIndexTask pollJob =
            new PageIndexTask(this);

    /**
     * List of Issues
     */
    private ArrayList issueList;
    /**
     * Issue Details
     */
    private IssueDetails issue;
    /**
     * selected Issue
     */
    private IssueDetails selectedIssue;
    private int pageIndex;
    /**
     * When set, getCurrentEntry returns it and ignores the issue and the page index.
     */
    private IssueEntry forcedEntry;
    /**
     * prepareWithIssueIndex and openIssue use this entry in phone mode; tablet mode uses
     * getCurrentEntry instead.
     */
    private IssueEntry lastEntry;

    /**
     * controller instance
     */
    private static IssueController instance;

    /**
     * Stores a new non-zero random seed
     * @param controller controller to update
     */
    static void newRandomSeed(IssueController controller) {
        // Draws until nextLong gives a non-zero value, so this method never stores 0.
        long seed;
        for (seed = 0L; seed == 0L; seed = controller.random.nextLong()) {
        }
        controller.randomSeed = seed;
    }

    /**
     * start polling
     */
    public final synchronized void startPolling() {
        if (pollTask == null) {
            // Both delays are 7000 ms with a fixed delay, so each run starts 7 s after the
            // previous one has finished.
            pollTask = scheduler.scheduleWithFixedDelay(pollJob, 7000L, 7000L, TimeUnit.MILLISECONDS);
            handler.sendMessage(handler.obtainMessage(14));
        } else {
            // Calling while already polling restarts the schedule. The old future is cancelled
            // with interrupt and a new one is scheduled, so the next run is again 7 s away.
            synchronized (pollTask) {
                if (!pollTask.isCancelled()) {
                    pollTask.cancel(true);
                    pollTask = null;
                }
                polling = true;
                pollTask = scheduler.scheduleWithFixedDelay(pollJob, 7000L, 7000L, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * stop polling
     */
    public final synchronized void stopPolling() {
        if (pollTask != null) {
            synchronized (pollTask) {
                final ScheduledFuture oldTask = pollTask;
                polling = false;
                // The cancel runs on the scheduler thread as a CancelTask with no delay and holds
                // the old future, while pollTask is cleared right away.
                scheduler.schedule(new CancelTask(this, oldTask), 0L, TimeUnit.SECONDS);
                pollTask = null;
            }
        }
    }

    /**
     * Gets list of issues
     * @return List of IssuesEntries
     */
    public final ArrayList getIssueList() {
        return this.issueList;
    }

    /**
     * Sets up list of issues to show
     * @param list List of IssuesEntries
     */
    public final void setIssueList(ArrayList list) {
        this.issueList = list;
    }

    /**
     * Get current issue
     * @return Current Issue
     */
    public final IssueDetails getIssue() {
        return this.issue;
    }

    public final void setIssueAt(IssueDetails issue, int pageIndex) {
        // Issue and index are set together under the same lock getCurrentEntry reads them with, so
        // it never pairs one issue with another issue's index.
        synchronized (this) {
            this.issue = issue;
            this.pageIndex = pageIndex;
        }
    }

    /**
     * get selected issue
     * @return Selected issue
     */
    public final IssueDetails getSelectedIssue() {
        return this.selectedIssue;
    }

    /**
     * set the selected issue
     * @param value Issue
     */
    public final void setSelectedIssue(IssueDetails value) {
        synchronized (this) {
            this.selectedIssue = value;
        }
    }

    /**
     * get cursor position
     * @return Cursor position
     */
    public final int getCursor() {
        return cursor;
    }

    public final void setCursor(int value) {
        this.cursor = value;
    }

    /**
     * Sets forced issue entry
     * @param value Forced Issue Entry
     */
    public final void setForcedEntry(IssueEntry value) {
        this.forcedEntry = value;
    }

    /**
     * get current issue entry
     * @return Issue Entry
     */
    public final IssueEntry getCurrentEntry() {
        IssueEntry entry = null;
        if (forcedEntry != null) {
            entry = forcedEntry;
        } else {
            synchronized (this) {
                if (issue != null) {
                    final ArrayList list = this.issue.getArticles();
                    // Gives null when there is no issue, the issue has no article list, or the
                    // index is at or past the end of the list.
                    if (list != null && (pageIndex < list.size())) {
                        entry = ((IssueEntry) list.get(pageIndex));
                    }
                }
            }
        }
        return entry;
    }

    /**
     * Sets page index
     * @param index new Page index
     */
    public final void setPageIndex(int index) {
        this.pageIndex = index;
    }

    /**
     * Gets last issue entry
     * @return last issue entry
     */
    public final IssueEntry getLastEntry() {
        return this.lastEntry;
    }

    /**
     * set last issue entry
     * @param entry last entry
     */
    public final void setLastEntry(IssueEntry entry) {
        lastEntry = entry;
    }

    /**
     * get current page index
     * @return page index
     */
    public final int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * Get Controller Instance
     * @return Issue Controller Instance
     */
    public static final IssueController getInstance() {
        if (instance == null) {
            // Created on first call, and the DownloadClient constructor then binds the download
            // service.
            instance = new IssueController();
        }
        return instance;
    }

    /**
     * Fetch Issues (Spawn a thread)
     */
    public final void fetchIssues() {
        String host = SessionManager.getActiveNewsstandId();

        // With no active newsstand id, the host name from an already loaded config is used.
        // Otherwise a config load starts, ConfigLoadListener is registered, and this call starts
        // no thread.
        if (host == null) {
            if (SessionManager.getInstance().getConfig() != null &&
                    !SessionManager.getInstance().needsConfigLoad(true)) {
                host = SessionManager.getInstance().getConfig().hostName;
            } else {
                SessionManager.getInstance().addConfigListener(new ConfigLoadListener(this));
                SessionManager.getInstance().loadConfigAsync();
                return;
            }
        }

        // Each call starts a new thread that runs PageLoadTask with the chosen host.
        Thread pageLoadThread = new Thread(new PageLoadTask(this, host));
        pageLoadThread.start();
    }

    /**
     * Download Issue
     * @param publisherName Publisher Name
     * @param issueSlug Issue Slug
     */
    public final void downloadIssue(String publisherName, String issueSlug) {
        Thread thread = new Thread(new ServerFetchTask(this, publisherName, issueSlug));
        thread.start();
    }

    /**
     * create an issue
     * @param entry Issue Entry
     * @return Entitlement
     */
    public static Entitlement createIssue(IssueEntry entry) {
        IssueSummary published = entry.getPublisher();
        ArticleInfo details = published.getDetails();
        String title = published.getTitle();
        String organization = published.getSubtitle();
        String studioName = details.getName();
        String gcmKey = details.getMediaType();
        String slug = entry.getSlug();

        // Joins the current user's id, or 00000 when there is no user, with the studio name. User
        // u1 and name S give u1.S.
        String magicKey = ((SessionManager.getInstance().getCurrentUser() != null) ?
                SessionManager.getInstance().getCurrentUser().getUserId() : "00000")
                + "." + studioName;

        // The entry's title, subtitle, details name, media type and slug fill the Entitlement.
        Entitlement issue = Entitlement.create(
                title,
                organization,
                studioName,
                gcmKey,
                0L,
                0,
                0,
                new IssueInfo("Magazine", "", "", magicKey, "", true, false),
                slug
        );
        return issue;
    }

    /**
     * next article entry
     * @return next article index
     */
    public final synchronized int nextIndex() {
        int index = -1;
        IssueDetails current = selectedIssue;
        if (current != null) {
            final ArrayList list = current.getArticles();
            if (list != null) {
                final int currentCursor = cursor;
                // Wraps to the start: with 5 articles, cursor 2 gives 3 and cursor 4 gives 0, and
                // an empty list gives 0. The cursor itself is not changed. Gives -1 when there is
                // no selected issue or article list.
                index = currentCursor >= list.size() - 1 ? 0 : currentCursor + 1;
            }
        }

        return index;
    }

    /**
     * prepare issue for the manifest
     * @param entry issue entry
     * @param manifestFilePath path of the packing list
     * @return true if successful
     */
    public final boolean prepareEntry(IssueEntry entry, String manifestFilePath) {
        boolean fileExists = FileStorage.fileExists(manifestFilePath);

        // A packing list missing on disk is requested through ApiClient.verifyIssue, and its
        // result decides whether to go on. An ApiErrorException counts as not found.
        if (!fileExists) {
            try {
                fileExists = ApiClient.verifyIssue(entry.getPublisher().getTitle(),
                        entry.getPublisher().getDetails().getName(),
                        entry.getSlug(), manifestFilePath);
            } catch (ApiErrorException e) {
                e.printStackTrace();
                fileExists = false;
            }
        }

        if (fileExists) {
            IssuePackingListHandler packingListHandler = new IssuePackingListHandler();

            if (LibraryImporter.readPackingList(manifestFilePath, packingListHandler)) {
                com.calnovo.mobile.android.reader.content.IssueDetails content = packingListHandler.getIssueData();

                // Without a preview name the packing list alone is enough: success is reported and
                // no Entitlement is built.
                if (content.getPreviewName() == null ||
                        content.getPreviewName().trim().length() == 0) {
                    handler.sendMessage(handler.obtainMessage(15, manifestFilePath));
                    return true;
                } else {
                    try {
                        // Otherwise the entry becomes an Entitlement. It gets the parsed document
                        // when it is not yet viewable, becomes LibraryManager's pending issue, and
                        // has its excerpt table of contents requested.
                        Entitlement issue = createIssue(entry);
                        if (!issue.isViewable()) {
                            issue.setWanted(true);
                            issue.setActive(true);
                            issue.setDocument(content);
                            issue.setActive(true);
                        }

                        LibraryManager.getInstance().setPendingIssue(issue);

                        LibraryManager.getInstance().requestExcerptToc(entry, content);
                        handler.sendMessage(handler.obtainMessage(15, manifestFilePath));
                        return true;
                    } catch (ApiErrorException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached when the file is absent, when the packing list fails to parse, or when an
        // ApiErrorException comes out of the Entitlement steps.
        handler.sendMessage(handler.obtainMessage(16, manifestFilePath));
        return false;
    }

    /**
     * Opens article entry
     * @param listener issue entry listener
     * @param entry issue entry
     * @return always false
     */
    public final boolean openEntry(ResultListener listener, IssueEntry entry) {
        if (entry == null) {
            return false;
        }
        // The listener is registered only for a non-null entry. The animation thread starts only
        // when DeviceInfo.hasConnection() is true.
        addListener(listener);
        String path = entry.getArticlePath();
        LibraryManager.getInstance();
        if (DeviceInfo.hasConnection()) {
            AnimateThread animator = new AnimateThread(this, entry, path);
            animator.start();
        }
        return false;
    }

    /**
     * check if the entry is ready
     * @param entry Issue Entry
     * @return true if successful
     */
    public final boolean isEntryReady(IssueEntry entry) {
        // Ready means the packing list exists and parses, and it either names no preview or the
        // preview file exists beside it in the entry's excerpt directory.
        if (entry != null) {
            String path = entry.getArticlePath();
            if (FileStorage.fileExists(path)) {
                IssuePackingListHandler packingListHandler = new IssuePackingListHandler();
                if (LibraryImporter.readPackingList(path, packingListHandler)) {
                    com.calnovo.mobile.android.reader.content.IssueDetails content = packingListHandler.getIssueData();

                    if (content.getPreviewName() == null || content.getPreviewName().trim().length() == 0) {
                        return true;
                    } else {
                        path = FilePaths.articlePath(entry, content.getPreviewName());
                        if (FileStorage.fileExists(path)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * detach listener from issue
     * @param listener listener to be issue
     */
    public final void detachListener(ResultListener listener) {
        removeListener(listener);
    }

    /**
     * Reset issue controller
     */
    public static void reset() {
    }

    /**
     * Open Issue
     * @param activity activity
     * @return issue
     */
    public final Entitlement prepareWithIssueIndex(BaseActivity activity, String entryId, String pubId, String issueId) {
        IssueEntry entry = null;

        // Tablet mode takes the current entry and phone mode the last entry. In neither mode the
        // entry stays null and null is returned.
        if (App.isTabletMode()) {
            entry = getCurrentEntry();
        } else if (App.isPhoneMode()) {
            entry = lastEntry;
        }

        Entitlement issue = null;

        // The ids must match the entry: entryId the slug, pubId the publisher title and issueId
        // the details name. Otherwise null is returned.
        if (entry != null &&
                entry.getSlug().equals(entryId) &&
                entry.getPublisher().getTitle().equals(pubId) &&
                entry.getPublisher().getDetails().getName().equals(issueId)) {

            IssuePackingListHandler packingListHandler = new IssuePackingListHandler();
            // After the match this is the same path as entry.getArticlePath(), and a missing file
            // returns null.
            String packingListPath = FilePaths.excerptPackingListPath(pubId, issueId, entryId);

            if (!FileStorage.fileExists(packingListPath)) {
                return issue;
            }
            if (LibraryImporter.readPackingList(packingListPath, packingListHandler)) {
                final com.calnovo.mobile.android.reader.content.IssueDetails content = packingListHandler.getIssueData();

                issue = createIssue(entry);

                issue.removeListenersOf(activity.getClass());

                if (!issue.isViewable()) {
                    issue.addListener(activity);
                    issue.setWanted(true);
                    issue.setActive(true);

                    issue.setDocument(content);

                    issue.setActive(true);
                }

                // When the table of contents cannot be loaded locally, the issue gets a ZoomState
                // if it is not viewable, the activity is registered, and a new thread runs
                // PersistTask.
                if (!LibraryManager.getInstance().loadTocLocally(issue)) {
                    if (!issue.isViewable()) {
                        issue.setViewState(new ZoomState());
                    }
                    issue.addListener(activity);
                    Thread persister = new Thread(new PersistTask(this, issue));
                    persister.start();
                }
            }

        }

        return issue;
    }

    /**
     * Build an issue for the current entry without persisting it
     * @param activity activity
     * @return issue
     */
    public final Entitlement openIssue(BaseActivity activity, String entryId, String pubId, String issueId) {
        IssueEntry entry = null;

        if (App.isTabletMode()) {
            entry = getCurrentEntry();
        } else if (App.isPhoneMode()) {
            entry = lastEntry;
        }

        Entitlement issue = null;

        if (entry != null &&
                entry.getSlug().equals(entryId) &&
                entry.getPublisher().getTitle().equals(pubId) &&
                entry.getPublisher().getDetails().getName().equals(issueId)) {

            IssuePackingListHandler packingListHandler = new IssuePackingListHandler();
            String packingListPath = FilePaths.excerptPackingListPath(pubId, issueId, entryId);

            if (!FileStorage.fileExists(packingListPath)) {
                return issue;
            }
            if (LibraryImporter.readPackingList(packingListPath, packingListHandler)) {
                final com.calnovo.mobile.android.reader.content.IssueDetails content = packingListHandler.getIssueData();

                issue = createIssue(entry);

                issue.removeListenersOf(activity.getClass());

                // Builds the same Entitlement as prepareWithIssueIndex but registers no activity
                // and starts no PersistTask. An issue that is not yet viewable always gets a
                // ZoomState.
                if (!issue.isViewable()) {
                    issue.setWanted(true);
                    issue.setActive(true);

                    issue.setDocument(content);

                    issue.setActive(true);

                    issue.setViewState(new ZoomState());
                }
            }

        }

        return issue;
    }

    /**
     * finalize controller
     */
    @Override
    protected void finalize() throws Throwable {
        // Stops polling and shuts the scheduler down; super.finalize then unbinds the download
        // service in DownloadClient.
        stopPolling();
        scheduler.shutdownNow();
        super.finalize();
    }
}
