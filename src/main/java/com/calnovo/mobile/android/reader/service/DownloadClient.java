package com.calnovo.mobile.android.reader.service;

import android.content.Context;
import android.content.ServiceConnection;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.resources.download.DownloadService;
import com.calnovo.mobile.android.reader.resources.download.Downloadable;
import com.calnovo.mobile.android.reader.resources.download.TokenPool;

import java.util.List;

/**
 * Issue Controller Base Class
 */
public abstract class DownloadClient {
    final static String tag = DownloadClient.class.getSimpleName();

    private final ListenerRegistry listeners = new ListenerRegistry();
    private final ServiceConnection connection = new DownloadConnection(this);

    final TokenPool queue = new TokenPool();
    DownloadService service;

    /**
     * Constructor
     */
    protected DownloadClient() {
        // Binding starts in the constructor. Requests made before it completes wait in the queue,
        // and DownloadConnection hands them over.
        App.getContext().bindService(ActivityIntents.downloadServiceIntent, connection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void finalize() throws Throwable {
        // Unbinding is tied to finalize, so it happens only when the garbage collector collects
        // this client.
        App.getContext().unbindService(connection);
        super.finalize();
    }

    /**
     * add listener
     * @param listener listener to be added.
     */
    public final void addListener(Object listener) {
        listeners.register(listener);
    }

    /**
     * remove listener
     * @param listener listener to be removed.
     */
    public final void removeListener(Object listener) {
        listeners.unregister(listener);
    }

    /**
     * Remove Listeners by Class
     * @param clazz Requested Listeners
     */
    public final void removeListenersOf(Class clazz) {
        listeners.removeListenersOf(clazz);
    }

    /**
     * Gets a List of Listeners that match the requested Class
     * @param clazz Requested Listeners
     * @return List of Listeners
     */
    public final <T> List<T> listenersOf(Class<T> clazz) {
        return listeners.listenersOf(clazz);
    }

    // enqueue, held locally until the service is bound
    public final void enqueue(Downloadable request) {
        if (service != null) {
            service.addRequest(request);
        } else {
            queue.enqueue(request);
        }
    }

    /**
     * Cancel All
     */
    public final void cancelAll() {
        if (service != null) service.clearAll();
        // Both sides are cleared, so nothing queued while unbound is delivered later.
        queue.clear();
    }

    // clears the requests of an issue in the service and in the local queue
    public final void startDownload(String pubId, String issueId, String unused) {
        // The third argument is not used; both clears pass null as the label.
        if (service != null) {
            service.clearRequests(pubId, issueId, null);
        }
        queue.clearIssue(pubId, issueId, null);
    }

    // asks the service whether the issue is active
    public final boolean isIssueAvailable(String pubId, String issueId, String label) {
        return (service != null) ? service.isActive(pubId, issueId, label) : false;
    }

    // return status of current download
    public final boolean isDownloading(String pubId, String issueId, String label) {
        return (service != null) ? service.isCurrent(pubId, issueId, label) : false;
    }

    // current status of service
    public final boolean isServiceBound() {
        // True only while bound and the service reports work; false whenever unbound.
        return (service != null) ? service.hasWork() : false;
    }

    // is the requested issue in the queue?
    public final boolean isQueued(String pubId, String issueId, String label) {
        // When unbound, the whole local queue is checked.
        return (service != null) ? service.isPending(pubId, issueId, label) :
                queue.hasPageTokens(pubId, issueId, label);
    }

    // is the requested issue in the queue?
    public final boolean hasPending(String pubId, String issueId, String label) {
        // Looks only at the local queue, whether or not the service is bound. After handover the
        // queue is empty, so this returns false.
        return (queue != null && !queue.isEmpty()) ?
                queue.containsIssue(pubId, issueId, label) : false;
    }

    // asks the service whether the issue matches its priority request
    public final boolean isVerified(String pubId, String issueId, String label) {
        return (service != null) ? service.isPriorityMatch(pubId, issueId, label) : false;
    }
}
