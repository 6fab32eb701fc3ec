/*
 * Orders tokens by ascending priority number, so the PriorityQueue head holds the lowest number.
 * For equal numbers between two DownloadTokens, the smaller timestamp comes first: timestamps 5
 * and 7 give -1, which puts the token stamped 5 ahead. Equal numbers with any other token type
 * compare as 0.
 */
package com.calnovo.mobile.android.reader.resources.download;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
final class TokenPriorityComparator implements Comparator
{
    final TokenPool pool;

    TokenPriorityComparator(TokenPool pool)
    {
        this.pool = pool;
    }

    @Override
    public final int compare(Object obj1, Object obj2)
    {
        int priority = -1;
        final Downloadable token1 = (Downloadable) obj1;
        final Downloadable token2 = (Downloadable) obj2;
        if (token1.getPriority() >= token2.getPriority())
        {
            if (token1.getPriority() > token2.getPriority())
            {
                priority = 1;
            } else if (token1 instanceof DownloadToken && token2 instanceof DownloadToken)
            {
                if (((DownloadToken) token1).getTimestamp() >= ((DownloadToken) token2).getTimestamp())
                    priority = 1;
            } else
            {
                priority = 0;
            }
        }
        return priority;
    }
}
