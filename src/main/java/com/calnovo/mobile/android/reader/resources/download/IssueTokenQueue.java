/*
 * Holds the waiting download tokens of one publication, issue and excerpt combination.
 * TokenPriorityComparator orders them so the lowest priority number, then the oldest timestamp, is
 * at the head. Insertion goes through offerToken and removal through pollToken or the overridden
 * remove(Object), so a running count of page tokens stays in step for TokenPool's hasPageTokens
 * checks. Equality and hashing use only the three ids, so TokenPool's list operations match a
 * queue by issue, not by its contents.
 */
package com.calnovo.mobile.android.reader.resources.download;

import com.calnovo.mobile.android.reader.util.AuthUtil;

import java.util.Iterator;
import java.util.PriorityQueue;

/**
 * DownloadToken PriorityQueue with a little extra knowledge on whether it contains page tokens or not.
 */
final class IssueTokenQueue extends PriorityQueue
{
    private int pageTokenCount = 0; // count of pageTokens enqueued
    final TokenPool pool;
    String pubId;
    String issueId;
    String excerptId;

    public IssueTokenQueue(TokenPool p, String pubId, String issueId, String excerptId)
    {
        super(200, new TokenPriorityComparator(p));
        this.pool = p;
        // pubId and issueId must be both set or both null; TokenPool leaves all ids null for
        // tokens that are not DownloadTokens.
        if(issueId == null && pubId != null ||
           issueId != null && pubId == null)
           throw new IllegalArgumentException("issueId and pubId should both be null or not null.");
        this.pubId = pubId;
        this.issueId = issueId;
        this.excerptId = excerptId;
    }

    /**
     * Insert a token into the queue based on it's priority
     *
     * @param token The downloadtoken to be inserted
     * @return true if the token has been placed in the queue
     */
    public final boolean offerToken(Downloadable token)
    {
        if (token instanceof PageDownloadToken)
        {
            // Each offer restamps a page token with the current time, so a re-queued page token
            // goes behind older page tokens of the same priority.
            pageTokenCount++;
            ((DownloadToken) token).setTimestamp(System.currentTimeMillis());
        }
        return super.add(token);
    }

    @Override
    public final boolean remove(Object object)
    {
        boolean bRet = false;
        Iterator it = this.iterator();
        if (object != null)
        {
            while (it.hasNext())
            {
                if (object.equals(it.next()))
                {
                    it.remove();
                    bRet = true;
                }
            }
        } else
        {
            while (it.hasNext())
            {
                if (it.next() == null)
                {
                    it.remove();
                    bRet = true;
                }
            }
        }
        if (bRet && object instanceof PageDownloadToken) pageTokenCount--;

        return bRet;
    }

    public final Downloadable pollToken()
    {
        // super.remove() throws NoSuchElementException on an empty queue, so callers check isEmpty
        // first, as TokenPool.dequeue does.
        Downloadable value = (Downloadable) super.remove();
        if (value instanceof PageDownloadToken) pageTokenCount--;

        return value;
    }

    @Override
    public final Object remove()
    {
        return pollToken();
    }

    @Override
    public final boolean add(Object object)
    {
        // The cast means only Downloadable objects can be added; anything else throws
        // ClassCastException.
        return offerToken((Downloadable) object);
    }

    public final boolean hasPageTokens()
    {
        return pageTokenCount > 0;
    }

    @Override
    public final boolean equals(Object o)
    {
        if (!(o instanceof IssueTokenQueue))
        {
            return false;
        } else
        {
            final IssueTokenQueue tokenQueue = (IssueTokenQueue) o;
            return matches(tokenQueue.pubId, tokenQueue.issueId, tokenQueue.excerptId);
        }
    }

    @Override
    public final int hashCode()
    {
        // Matches equals: queues with the same ids hash alike, and every queue missing either id
        // hashes to 0.
        return issueId != null && pubId != null ? issueId.hashCode() + pubId.hashCode() : 0;
    }

    public final boolean matches(String pubId, String issueId, String excerptId)
    {
        return (AuthUtil.equalsNullSafe(this.pubId, pubId)) && (AuthUtil.equalsNullSafe(issueId, this.issueId)) &&
               (AuthUtil.equalsNullSafe(excerptId, this.excerptId));
    }

    public final Downloadable findTokenAtPriority(int priority)
    {
        Downloadable ret = null;
        Iterator it = this.iterator();
        while (it.hasNext())
        {
            Downloadable token = (Downloadable) it.next();
            // Returns the first token the iterator yields whose priority number is at most the
            // given one. PriorityQueue iteration follows no particular order, so this need not be
            // the head.
            if (token.getPriority() <= priority)
            {
                ret = token;
                break;
            }
        }
        return ret;
    }
}
