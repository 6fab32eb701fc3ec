/*
 * Runs a bound service that keeps a queue of download requests and one worker thread that drains
 * it. addRequest queues a request unless its target file is already on disk or it matches the
 * request in flight, then starts a worker if none exists and the device is connected. The worker
 * pulls work through nextRequest and calls cleanup when nothing is returned. A
 * ConnectivityReceiver registered in onCreate stops or restarts the worker as the network changes.
 * isStopped reports whether downloadThread is null, and the status queries combine that with the
 * queue contents and the in-flight request.
 */
package com.calnovo.mobile.android.reader.resources.download;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.util.AuthUtil;
import com.calnovo.mobile.android.reader.util.BoundService;
import com.calnovo.mobile.android.reader.util.NetworkUtil;

import java.io.File;
import java.io.IOException;

public class DownloadService extends BoundService {
    public static final String TAG = DownloadService.class.getSimpleName();
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls pair up over the
     * service's lifetime.
     */
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Created in onCreate, so every method that uses it assumes onCreate has run. It is
     * package-visible because the worker requeues and removes tokens on it directly, and
     * stopWorker and cleanup lock it while they change the worker.
     */
    TokenPool downloadQueue = null;
    /**
     * Last value handed out by nextRequest, which becomes null once the queue yields nothing.
     */
    private Downloadable currentRequest = null;
    /**
     * Null means there is no worker. It is only assigned while this service's monitor is held.
     */
    private DownloadThread downloadThread = null;

    public final boolean addRequest(Downloadable requestItem) {
        boolean result = false;
        // Rejects null, a request whose file already exists, and a request for the same file as
        // the one downloading now. Duplicates already in the queue are left to TokenPool.enqueue,
        // whose boolean becomes the result.
        if (requestItem != null && !FileStorage.fileExists(requestItem.getResourceFileAddress()) && (currentRequest == null || !currentRequest.getResourceFileAddress().equals(requestItem.getResourceFileAddress()))) {
            result = downloadQueue.enqueue(requestItem);
            // Runs even when enqueue returned false, so a worker is still started if none exists
            // and the device is online.
            ensureThread();
        }
        return result;
    }

    /**
     * Called from the worker loop. The result is also stored as currentRequest, so a null return
     * clears it. On a mobile network only requests of priority 30 or lower are taken, and an empty
     * priority dequeue stops the worker with notify=true; otherwise the plain dequeue is used and
     * the worker is left running.
     */
    final Downloadable nextRequest() {
        if (NetworkUtil.isMobileNetwork()) {
            currentRequest = downloadQueue.dequeueByPriority(30);
            if (currentRequest == null) {
                stopWorker(true);
            }
        }
        else {
            currentRequest = downloadQueue.dequeue();
        }
        return currentRequest;
    }

    public final void clearAll() {
        // Passing notify=false means the worker drops its in-flight request instead of requeueing
        // it, and the queue is then emptied.
        stopWorker(false);
        downloadQueue.clear();
    }

    public final void clearRequests(String pubId, String issueId, String excerptId) {
        // Only a DownloadToken carries issue ids. If the in-flight one belongs to the cleared
        // issue, skipRetry stops the worker from installing it on the paths where the server
        // reported a content length.
        if (currentRequest instanceof DownloadToken) {
            DownloadToken downloadToken = (DownloadToken)currentRequest;
            if (AuthUtil.equalsNullSafe(downloadToken.getPubId(), pubId) && AuthUtil.equalsNullSafe(downloadToken.getIssueId(), issueId) && AuthUtil.equalsNullSafe(downloadToken.getExcerptId(), excerptId) && this.downloadThread != null) {
                this.downloadThread.skipRetry = true;
            }
        }
        downloadQueue.clearIssue(pubId, issueId, excerptId);
    }

    public final boolean isActive(String pubId, String issueId, String excerptId) {
        // True only when a worker exists, a request is in flight, App.isServiceNameResolved() is
        // false, and the queue still holds a token for that issue. The in-flight request itself is
        // not compared with the ids.
        return !isStopped() && currentRequest != null && !App.isServiceNameResolved() ? downloadQueue.containsIssue(pubId, issueId, excerptId) : false;
    }

    public final boolean isCurrent(String pubId, String issueId, String excerptId) {
        // Any of these conditions short-circuits to false, and the cast below depends on the
        // isInstance check.
        if (isStopped() || currentRequest == null || downloadQueue == null || !downloadQueue.containsIssue(pubId, issueId, excerptId) || !DownloadToken.class.isInstance(currentRequest) || App.isServiceNameResolved()) {
            return false;
        }
        DownloadToken downloadToken = (DownloadToken)currentRequest;
        // Pub and issue ids are compared with equals on the token's values, while the excerpt id
        // may be null on either side.
        return downloadToken.getPubId().equals(pubId) && downloadToken.getIssueId().equals(issueId) && AuthUtil.equalsNullSafe(downloadToken.getExcerptId(), excerptId);
    }

    public final boolean hasWork() {
        // The in-flight request counts, so this stays true until nextRequest has returned null.
        return currentRequest != null || !downloadQueue.isEmpty();
    }

    public final boolean isPending(String pubId, String issueId, String excerptId) {
        // A stopped worker reports nothing pending even when the queue still holds page tokens.
        return isStopped() ? false : downloadQueue.hasPageTokens(pubId, issueId, excerptId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadQueue = new TokenPool();
        // The .nomedia marker sits in the app directory. Any IOException while creating it is
        // swallowed, so the service starts either way.
        File file = new File(FileStorage.appDir + "/.nomedia");
        if (!file.exists()) {
            try {
                new File(FileStorage.appDir).mkdirs();
                file.createNewFile();
            }
            catch (IOException e) {
            }
        }
        connectivityReceiver = new ConnectivityReceiver(this);
        // From this point, connectivity broadcasts can stop or restart the worker.
        registerReceiver(connectivityReceiver, ConnectivityReceiver.createIntentFilter());
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        synchronized (this) {
            // Nulling the reference under the lock makes isStopped true for later queries.
            if (downloadThread != null && downloadThread.isAlive()) {
                downloadThread.interrupt();
                downloadThread = null;
            }
        }
        super.onDestroy();
    }

    public final boolean isConnected() {
        // No active network, or one that is not connected, counts as disconnected.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager)getSystemService("connectivity")).getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        return isConnected;
    }

    private synchronized void ensureThread() {
        // Allows only one worker at a time. While offline none is started, so queued requests wait
        // until the receiver calls resumeWorker.
        if (downloadThread == null && isConnected()) {
            downloadThread = new DownloadThread(this, this);
            downloadThread.start();
        }
    }

    /**
     * Called by the worker when nextRequest returns null. The worker is retired only if the queue
     * is still empty under its lock, so work that has arrived keeps it running. The part directory
     * is cleared on every call.
     */
    final synchronized void cleanup() {
        synchronized (downloadQueue) {
            if (downloadQueue.isEmpty() && downloadThread != null) {
                try {
                    // Resets library progress with size 0 and no request. A RuntimeException from
                    // it is swallowed so the worker is still retired.
                    LibraryManager.getInstance().updateDownloadedIssue2(0L, null);
                }
                catch (RuntimeException e) {
                }
                if (downloadThread != null) {
                    // notify=false, because the worker has no in-flight request to requeue.
                    downloadThread.finish2(false);
                    downloadThread = null;
                }
            }
        }
        FileStorage.clearDirectory(new File(FileStorage.partDir));
    }

    /**
     * notify=true makes the worker requeue the request it is fetching when it sees the flag, and
     * false drops that request. The thread is only flagged, not joined, so it may finish its
     * current step after this returns.
     */
    public final synchronized void stopWorker(boolean notify) {
        synchronized (downloadQueue) {
            if (downloadThread != null) {
                downloadThread.finish2(notify);
            }
            downloadThread = null;
        }
    }

    public final boolean isStopped() {
        return downloadThread == null;
    }

    final void resumeWorker() {
        ensureThread();
    }

    public final boolean isPriorityMatch(String pubId, String issueId, String excerptId) {
        // Same preconditions as isCurrent.
        if (isStopped() || currentRequest == null || downloadQueue == null || !downloadQueue.containsIssue(pubId, issueId, excerptId) || !DownloadToken.class.isInstance(currentRequest) || App.isServiceNameResolved()) {
            return false;
        }
        DownloadToken downloadToken = (DownloadToken)currentRequest;
        // Also requires the in-flight token's priority to be above 30, the band nextRequest skips
        // on a mobile network. All three ids are compared null-safely.
        return downloadToken.getPriority() > 30 ? AuthUtil.equalsNullSafe(downloadToken.getPubId(), pubId) && AuthUtil.equalsNullSafe(downloadToken.getIssueId(), issueId) && AuthUtil.equalsNullSafe(downloadToken.getExcerptId(), excerptId) : false;
    }
}
