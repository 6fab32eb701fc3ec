/*
 * Process-wide scheduler for passive Facebook posts. schedulePost queues a PostArticleTask on a
 * Handler with a 10-second delay and records it in pendingPosts. A successful post calls back into
 * cancelPost, which moves the article to postedArticles, and into notifyListeners, which calls
 * onDone on each live ActionCallback.
 */
package com.calnovo.mobile.android.reader.gigya;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.gigya.callback.ActionCallback;

/**
 * Delays posting an opened article to the user's Facebook timeline
 * by 10 seconds. Articles that are already pending or have already
 * been posted are not scheduled again, so it can be called from
 * several places without posting the same article repeatedly.
 */
public final class SharePostScheduler {

    private static SharePostScheduler instance;

    /**
     * Maps each article to its queued PostArticleTask; entries stay after the task has run unless
     * cancelPost removes them.
     */
    private Map pendingPosts;

    /**
     * Articles already posted, which schedulePost refuses for the life of the process.
     */
    private Set postedArticles;

    private Handler handler;

    /**
     * Listeners are held weakly: addListener skips a listener already present by identity, and
     * entries whose referent was collected are skipped when notifying.
     */
    private List<WeakReference> listeners;

    protected SharePostScheduler() {
        pendingPosts = new HashMap();
        postedArticles = new HashSet();
        // new Handler() binds to the Looper of the thread that first calls getInstance, so queued
        // tasks run on that thread.
        handler = new Handler();
        listeners = new ArrayList();
    }

    public static SharePostScheduler getInstance() {
        if (instance == null) {
            instance = new SharePostScheduler();
        }

        return instance;
    }

    public final boolean schedulePost(IssueEntry article) {
        // For example, scheduling the same article twice within 10 s returns true and then false,
        // and later calls keep returning false while the article is pending or posted; the lookup
        // relies on IssueEntry's equals and hashCode.
        if (!pendingPosts.containsKey(article) && !postedArticles.contains(article)) {
            PostArticleTask task = new PostArticleTask(this, article);
            pendingPosts.put(article, task);
            handler.postDelayed(task, 10000L);
            return true;
        }
        return false;
    }

    public final void cancelPost(IssueEntry article) {
        handler.removeCallbacks((PostArticleTask)pendingPosts.get(article));
        pendingPosts.remove(article);
        postedArticles.add(article);
    }

    public final void addListener(ActionCallback listener) {
        for (WeakReference listener_ : listeners) {
            if (listener_.get() != null && listener_.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference(listener));
    }

    public final void removeListener(ActionCallback listener) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).get() != null && listeners.get(i).get() == listener) {
                listeners.remove(i);
                break;
            }
        }
    }

    final void notifyListeners(IssueEntry article) {
        for (WeakReference listener : listeners) {
            if (listener.get() != null) {
                ((ActionCallback) listener.get()).onDone();
            }
        }
    }

}
