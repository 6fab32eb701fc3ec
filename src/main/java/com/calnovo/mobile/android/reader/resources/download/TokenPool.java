/*
 * Schedules downloads across issues. Each token goes into the IssueTokenQueue for its publication,
 * issue and excerpt ids, and those queues sit in a list whose last element is served next.
 * Enqueueing a token moves its issue's queue to the end, so the issue touched most recently wins.
 * dequeue and dequeueByPriority drop the empty queues they meet and notify LibraryManager when the
 * list runs dry. Every public method is synchronized on the pool.
 */
package com.calnovo.mobile.android.reader.resources.download;

import com.calnovo.mobile.android.reader.library.LibraryManager;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Queue for issue download tokens.
 * Tokens are grouped into one priority queue per issue; the most recently used issue queue is served first.
 */
public final class TokenPool
{
    private final LinkedList tokenQueues = new LinkedList();

    public final synchronized boolean enqueue(Downloadable token)
    {
        String pubId = null;
        String issueId = null;
        String excerptId = null;
        // Items that are not DownloadTokens keep all three ids null, so they share one queue with
        // null ids.
        if (DownloadToken.class.isInstance(token))
        {
            DownloadToken downloadToken = (DownloadToken) token;
            pubId = downloadToken.getPubId();
            issueId = downloadToken.getIssueId();
            excerptId = downloadToken.getExcerptId();
        }
        IssueTokenQueue queue = findQueue(pubId, issueId, excerptId);
        if (queue != null)
        {
            // Queue already exists, move it to the end of tokenQueues so that it is served next.
            tokenQueues.remove(queue);
        } else
        {
            queue = new IssueTokenQueue(this, pubId, issueId, excerptId);
        }
        // Both branches end here, so the token's queue is always last when the token is offered;
        // findQueue reuses a match, which keeps one queue per id combination.
        tokenQueues.addLast(queue);

        boolean ret = true;
        // A token waiting behind the head is taken out before its priority changes, because a
        // PriorityQueue does not reorder an element whose key changes in place. For example, a
        // waiting token at 25 returns at 10, and one at 50 returns at 100. A token not yet queued,
        // or already at the head, is offered unchanged.
        if (queue.contains(token) && !queue.peek().equals(token))
        {
            // re-queue a waiting token with an adjusted priority
            ret = queue.remove(token);
            if (ret)
            {
                if (token.getPriority() <= 30)
                {
                    token.setPriority(10);
                } else
                {
                    token.setPriority(100);
                }
                ret = queue.offerToken(token);
            }
        } else
        {
            ret = queue.offerToken(token);
        }
        return ret;
    }

    public final synchronized Downloadable dequeue()
    {
        // Serves only from the last queue. Empty queues found there are dropped one by one until a
        // token turns up or the list is empty, in which case the method returns null.
        if (!tokenQueues.isEmpty())
        {
            Downloadable value = null;
            do
            {
                IssueTokenQueue tokenQueue = (IssueTokenQueue) tokenQueues.getLast();
                if (tokenQueue.isEmpty())
                {
                    tokenQueues.removeLast();
                    // Each drained queue is reported to LibraryManager through markIssueHidden
                    // with its ids before the next queue is tried.
                    LibraryManager.getInstance().markIssueHidden(tokenQueue.pubId, tokenQueue.issueId, tokenQueue.excerptId);
                    if (tokenQueues.size() == 0)
                    {
                        LibraryManager.getInstance().setUpdatePending(true);
                    }
                } else
                {
                    value = tokenQueue.pollToken();
                }
            } while (value == null && !tokenQueues.isEmpty());

            return value;
        }
        return null;
    }

    public final synchronized void clearIssue(String pubId, String issueId, String excerptId)
    {
        // Drops the whole queue for the issue without calling LibraryManager, unlike dequeue.
        IssueTokenQueue queue = findQueue(pubId, issueId, excerptId);
        if (queue != null)
            tokenQueues.remove(queue);
    }

    /**
     * Remove token from pool.
     *
     * @param downloadToken The token to be removed.
     */
    public final synchronized void removeToken(Downloadable downloadToken)
    {
        // Removes the token from every queue; a queue left empty stays in the list until dequeue
        // or dequeueByPriority drops it.
        ListIterator iter = tokenQueues.listIterator();
        while (iter.hasNext())
        {
            ((IssueTokenQueue) iter.next()).remove(downloadToken);
        }
    }

    public final synchronized void clear()
    {
        tokenQueues.clear();
    }

    public final synchronized boolean isEmpty()
    {
        return tokenQueues.isEmpty();
    }

    public final synchronized boolean isHeadMatching(String pubId, String issueId, String excerptId)
    {
        boolean bRet = false;
        if (!tokenQueues.isEmpty())
        {
            // Looks only at the queue that would be served next, and counts it only while it still
            // holds page tokens.
            IssueTokenQueue tokenQueue = (IssueTokenQueue) tokenQueues.getLast();

            bRet = (tokenQueue.hasPageTokens() && tokenQueue.matches(pubId, issueId, excerptId));
        }

        return bRet;
    }

    /**
     * True when any queue of this issue, not only the one served next, still holds a page token.
     */
    public final synchronized boolean hasPageTokens(String pubId, String issueId, String excerptId)
    {
        ListIterator iter = tokenQueues.listIterator();
        while (iter.hasNext())
        {
            IssueTokenQueue tq = (IssueTokenQueue) iter.next();
            if (tq.hasPageTokens() && tq.matches(pubId, issueId, excerptId))
                return true;
        }
        return false;
    }

    /**
     * Check if there is a token queue for the given issue.
     *
     * @param pubId     The id for the publication.
     * @param issueId   The id for the issue.
     * @param excerptId The id for the excerpt.
     * @return True if there are tokens for the given issue in this pool.
     */
    public final synchronized boolean containsIssue(String pubId, String issueId, String excerptId)
    {
        ListIterator iter = tokenQueues.listIterator();
        while (iter.hasNext())
        {
            IssueTokenQueue tq = (IssueTokenQueue) iter.next();
            if (tq.matches(pubId, issueId, excerptId))
                return true;
        }
        return false;
    }

    public final synchronized Downloadable dequeueByPriority(int priority)
    {
        Downloadable value = null;
        // Walks the queues from last to first, looking for one whose head has a priority number of
        // 30 or lower. From that queue it removes and returns a token at 30 or lower. Queues whose
        // head is above 30 are skipped, and null means no queue qualified.
        if (!tokenQueues.isEmpty())
        {
            IssueTokenQueue tokenQueue = (IssueTokenQueue) tokenQueues.getLast();

            int index = tokenQueues.size() - 1;

            do
            {
                tokenQueue = (IssueTokenQueue) tokenQueues.get(index);
                if (tokenQueue.isEmpty())
                {
                    // Removing at index leaves the queues below it in place, so stepping index
                    // down afterwards visits the previous queue. Unlike dequeue, this path makes
                    // no markIssueHidden call.
                    tokenQueues.remove(index);
                    if (tokenQueues.size() == 0)
                    {
                        LibraryManager.getInstance().setUpdatePending(true);
                    }
                    index--;
                } else
                {
                    Downloadable token = (Downloadable) tokenQueue.peek();
                    if (token.getPriority() <= 30)
                    {
                        value = tokenQueue.findTokenAtPriority(30);
                        if (value != null)
                        {
                            // Goes through IssueTokenQueue.remove(Object), so the page token count
                            // is adjusted.
                            tokenQueue.remove(value);
                            return value;
                        }

                    }
                    index--;
                }
            } while (value == null && !tokenQueues.isEmpty() && index >= 0);
        }

        return value;
    }

    /**
     * Linear search comparing all three ids with null-safe equality; returns the first match or
     * null.
     */
    private IssueTokenQueue findQueue(final String pubId, final String issueId, final String
        excerptId)
    {
        ListIterator iter = tokenQueues.listIterator();
        while (iter.hasNext())
        {
            IssueTokenQueue tq = (IssueTokenQueue) iter.next();
            if (tq.matches(pubId, issueId, excerptId))
                return tq;
        }
        return null;
    }
}
