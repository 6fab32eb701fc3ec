package com.calnovo.mobile.android.reader.library;

import com.calnovo.mobile.android.reader.service.ListenerRegistry;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.Resource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the issues of the library.
 * 
 * Issues are stored in a hash map for fast access by ArticleRef. Sorted,
 * filtered or grouped views collect all issues, sort and process them on each
 * call, so they should be computed once and reused.
 */
public final class IssueLibrary {
    /**
     * Stored as given. It is never checked against the number of issues.
     */
    private int currentIndex;

    /**
     * Map which contains collected issues from the library
     */
    private final HashMap issues;

    /**
     * Both maps use the same ArticleRef keys as the issues map. They keep the observers so
     * clearAll and detachIssues can find them again.
     */
    private final HashMap removalObservers;
    private final HashMap updateObservers;

    private Comparator dateComparator;
    private Comparator titleComparator;
    /**
     * Holds external listeners. These are separate from the per-issue observers stored in the two
     * maps above.
     */
    private ListenerRegistry listenerRegistry;

    private boolean closed;
    private final int flags;

    /**
     * Formats keys like "Mar 2011" in the default locale. SimpleDateFormat keeps internal state,
     * so this shared instance must not be used from several threads at once.
     */
    static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy");

    /**
     * Retrieve an issue by its reference.
     * 
     * @param issueRef
     *            link which identifies the issue
     * @return the issue, or null if it is not in the library
     */
    public final Entitlement findIssue(ArticleRef issueRef) {
        // Lookup only succeeds with a ref equal to the one built from the issue in addIssue.
        // Otherwise it returns null.
        return (Entitlement) issues.get(issueRef);
    }

    /**
     * Retrieve collection of all issues regardless of their state
     * 
     * @return collection of issues
     */
    public final Collection getIssues() {
        // This is the map's live values view, not a copy. Later adds show through it, and removing
        // from it removes issues from the library.
        return issues.values();
    }

    /**
     * Removes all issues and their internal observers
     */
    public final void clearAll() {
        // clear issues
        Iterator iterator = issues.values().iterator();
        // Listeners are detached before the maps are cleared, because the observer lookups need
        // the keys.
        while (iterator.hasNext()) {
            Entitlement issue = (Entitlement) iterator.next();
            ArticleRef ref = new ArticleRef(issue);
            issue.removeListener(removalObservers.get(ref));
            issue.removeListener(updateObservers.get(ref));
        }

        issues.clear();
        removalObservers.clear();
        updateObservers.clear();
    }

    /**
     * Get size of cached library
     * 
     * @return library size in items
     */
    public final int getSize() {
        // The library is recounted on every call, so later addIssue or clearAll calls are
        // reflected.
        return issues.size();
    }

    /**
     * Retrieve index of current issue
     * 
     * @return index position of current issue
     */
    public final int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Set index of current issue
     * 
     * @param index
     *            position of current issue
     */
    public final void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    /**
     * Filter issue list - leave only wanted issues
     * 
     * @return collection of wanted issues
     */
    public final ArrayList getDownloadedIssues() {
        ArrayList issuesDownloaded = new ArrayList();

        Iterator iterator = issues.values().iterator();
        while (iterator.hasNext()) {
            Entitlement issue = (Entitlement) iterator.next();
            // Selection uses isWanted, not a download state.
            if (issue.isWanted()) {
                issuesDownloaded.add(issue);
            }
        }

        return issuesDownloaded;
    }

    /**
     * Collect issues in group by month key (MMM yyyy)
     * 
     * @param visibility
     *            visibility set used to select the issues
     * @param monthName
     *            get issues only in specified month. Null or empty string if
     *            issues need to be grouped by month
     * 
     * @return collection of issue pre-grouped by month
     */
    public final ArrayList groupByMonth(IssueVisibility visibility, String monthName) {
        ArrayList groups = new ArrayList();

        IssueGroup current = null;
        String currentMonth = "";

        boolean filterByMonth = monthName != null && monthName.length() > 0;
        // Input is sorted newest first, so all issues of one month are adjacent and each month
        // forms exactly one group.
        ArrayList issuesByDate = sortByDate(visibility);
        Iterator iterator = issuesByDate.iterator();
        while (iterator.hasNext()) {
            Entitlement issue = (Entitlement) iterator.next();

            String month = monthFormat.format(issue.getDate());
            // Month keys are compared ignoring case.
            if (!currentMonth.equalsIgnoreCase(month)) {
                // new group begins
                if (current != null) {
                    groups.add(current);
                }

                // filter by specified month name
                if (filterByMonth) {
                    // When filtering, a non-matching month gets the key "" and a null group, so
                    // its issues are dropped. A matching group takes monthName as given; for
                    // example, "mar 2011" matches "Mar 2011" and becomes the title.
                    if (monthName != null && monthName.equalsIgnoreCase(month)) {
                        month = monthName;
                    } else {
                        month = "";
                    }
                }

                currentMonth = month;
                if (currentMonth.length() > 0) {
                    current = new IssueGroup(currentMonth);
                } else {
                    current = null;
                }
            }

            if (current != null) {
                current.issues.add(issue);
            }
        }

        // make sure last group was added
        if (current != null) {
            groups.add(current);
        }

        return groups;
    }

    /**
     * Collect issues in groups by title. The title filter is applied only if
     * it is not null or empty.
     * 
     * @param visibility
     *            visibility set used to select the issues
     * @param titleCriteriaFilter
     *            filter by range of first letters (case insensitive)
     * 
     * @return grouped by title collection
     */
    public final ArrayList groupByTitle(IssueVisibility visibility, String titleCriteriaFilter) {
        ArrayList groups = new ArrayList();

        IssueGroup current = null;
        String currentGroupingKey = "";

        boolean filterOn = titleCriteriaFilter != null && titleCriteriaFilter.length() > 0;

        Iterator iterator;
        if (filterOn) {
            iterator = filterByTitlePrefix(visibility, titleCriteriaFilter).iterator();
        } else {
            iterator = sortByTitle(visibility).iterator();
        }

        while (iterator.hasNext()) {
            Entitlement issue = (Entitlement) iterator.next();

            // The key is compared with case-sensitive equals, so titles that differ only in case
            // start separate groups.
            String groupingKey = issue.getTitle();

            if (!currentGroupingKey.equals(groupingKey)) {
                // new group begins
                if (current != null) {
                    groups.add(current);
                }

                currentGroupingKey = groupingKey;
                current = new IssueGroup(groupingKey);
            }

            if (current != null) {
                current.issues.add(issue);
            }
        }

        if (current != null) {
            groups.add(current);
        }

        return groups;
    }

    /**
     * Retrieve issues sorted by date, newest first
     * 
     * @param visibility
     *            visibility set used to select the issues
     * 
     * @return collection of sorted issues
     */
    public final ArrayList sortByDate(IssueVisibility visibility) {
        return sortIssues(visibility, dateComparator);
    }

    /**
     * Retrieve issues sorted by title
     * 
     * @param visibility
     *            visibility set used to select the issues
     * 
     * @return collection of sorted issues
     */
    public final ArrayList sortByTitle(IssueVisibility visibility) {
        return sortIssues(visibility, titleComparator);
    }

    /**
     * Search by titles with title prefix filter
     * 
     * @param titleCriteriaFilter
     *            criteria whose first and last characters give the range of
     *            first letters of titles; only matching issues are included
     * 
     * @return collection of sorted and filtered by title issues
     */
    private ArrayList filterByTitlePrefix(IssueVisibility visibility, String titleCriteriaFilter) {
        ArrayList issuesResult = new ArrayList();

        // collect and sort all sorted by Title
        ArrayList issuesSorted = new ArrayList();
        issuesSorted.addAll(visibility.collectValues(issues));
        Collections.sort(issuesSorted, titleComparator);

        // start filter
        Iterator iterator = issuesSorted.iterator();
        String trimmedFilter = titleCriteriaFilter.trim();
        if (trimmedFilter.length() > 0) {
            titleCriteriaFilter = trimmedFilter;
        }
        // The first and last characters bound an inclusive range. For example, "a-f" selects 'a'
        // through 'f'. The string must be non-empty; callers check this with filterOn.
        char filterFrom = titleCriteriaFilter.charAt(0);
        char filterTo = titleCriteriaFilter.charAt(titleCriteriaFilter.length() - 1);

        // The array is sized to hold every character of the range. A first character after the
        // last one gives an empty range that matches nothing.
        char[] charRange = new char[Math.max(0, filterTo - filterFrom + 1)];
        int length = 0;
        for (char c = filterFrom; c <= filterTo; c++) {
            charRange[length++] = c;
        }

        String filterRange = new String(charRange).substring(0, length);
        while (iterator.hasNext()) {
            Entitlement issue = (Entitlement) iterator.next();
            // Both sides are lowercased, so matching ignores case. For example, the filter "A-C"
            // matches titles starting with a, b or c.
            if (startsWithAnyOf(issue.getTitle().toLowerCase(), filterRange.toLowerCase())) {
                issuesResult.add(issue);
            }
        }

        // sort filtered issues
        Collections.sort(issuesResult, titleComparator);

        return issuesResult;
    }

    private static boolean startsWithAnyOf(String source, String available) {
        boolean firstLetterContain = false;
        int lenRange = available.length();
        for (int i = 0; i < lenRange; i++) {
            char c = available.charAt(i);
            // Titles must be non-empty, because charAt(0) throws on an empty string.
            if (source.charAt(0) == c) {
                firstLetterContain = true;
                break;
            }
        }
        return firstLetterContain;
    }

    /**
     * Sort all issues with specified comparator
     * 
     * @param visibility
     *            visibility set used to select the issues
     * @param comparator
     *            sort comparator
     * 
     * @return collection of sorted issues
     */
    private ArrayList sortIssues(IssueVisibility visibility, Comparator comparator) {
        ArrayList issuesSorted = new ArrayList();
        // Builds a new list on each call, so callers may modify or keep it.
        issuesSorted.addAll(visibility.collectValues(issues));
        Collections.sort(issuesSorted, comparator);
        return issuesSorted;
    }

    /**
     * Adds a listener for issue events
     * 
     * @param issueEventListener
     *            listener to add
     */
    public final void registerListener(Object issueEventListener) {
        listenerRegistry.register(issueEventListener);
    }

    /**
     * Removes a listener for issue events
     * 
     * @param issueEventListener
     *            listener to remove
     */
    public final void unregisterListener(Object issueEventListener) {
        listenerRegistry.unregister(issueEventListener);
    }

    /**
     * Removes all listeners of the given type
     * 
     * @param listener
     *            type of the listeners to remove
     */
    @SuppressWarnings("rawtypes")
    public final void unregisterListenersOf(Class listener) {
        listenerRegistry.removeListenersOf(listener);
    }

    /**
     * Clears all listeners
     */
    public final void clearListeners() {
        listenerRegistry.clear();
    }

    public final boolean isClosed() {
        return closed;
    }

    public final void close() {
        closed = true;
    }

    @Override
    public final int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // Hash and equality use only the ArticleRef keys. Two libraries with the same refs are
        // equal regardless of issue state, observers or listeners.
        result = PRIME * result + ((issues.keySet() == null) ? 0 : issues.keySet().hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        IssueLibrary other = (IssueLibrary) obj;
        if (issues == null) {
            if (other.issues != null) {
                return false;
            }
        } else if (!issues.keySet().equals(other.issues.keySet())) {
            return false;
        }
        return true;
    }

    /**
     * Copying a library is not supported.
     * 
     * @throws CloneNotSupportedException
     *             always
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Creates an empty library
     */
    public IssueLibrary() {
        this.issues = new HashMap();
        this.removalObservers = new HashMap();
        this.updateObservers = new HashMap();
        this.currentIndex = 0;
        this.flags = 0;

        dateComparator = new DateComparator(this);
        // Equal titles fall back to date, newest first. Equal dates in turn fall back to title
        // ignoring case.
        titleComparator = new TitleComparator(this, dateComparator);

        listenerRegistry = new ListenerRegistry();
        closed = false;
    }

    /**
     * Add an issue to this library
     * 
     * @param issue
     *            the issue to be added
     */
    public final void addIssue(Entitlement issue) {
        // preliminary unregistration in case it has been previously observed
        issue.removeListenersOf(IssueRemovalObserver.class);
        // Clearing both observer types first means an issue added again, for example by
        // detachIssues, ends up with exactly one observer of each kind.
        issue.removeListenersOf(IssueUpdateObserver.class);

        ArticleRef key = new ArticleRef(issue);
        // put replaces any issue stored under an equal key, and the observer maps below are
        // overwritten the same way.
        issues.put(key, issue);

        // register internal observers
        removalObservers.put(key, new IssueRemovalObserver(this, issue));
        // The observers register themselves on the issue in their constructors. These maps only
        // keep references for later removal.
        updateObservers.put(key, new IssueUpdateObserver(this, issue));
    }

    /**
     * Called from IssueRemovalObserver.onComplete. It only informs listeners and does not remove
     * the issue from the map.
     */
    final void notifyIssueRemoved(Entitlement issue) {
        // notify all registered IssueRemovalListeners
        for (IssueRemovalListener listener : listenerRegistry.listenersOf(IssueRemovalListener.class)) {
            listener.onIssueRemoved(issue);
        }
    }

    final void notifyIssueUpdated(Entitlement issue) {
        // notify all registered IssueEventListeners
        for (IssueEventListener listener : listenerRegistry.listenersOf(IssueEventListener.class)) {
            listener.onIssueUpdated(issue);
        }
    }

    final void notifyIssueStatusChanged(Entitlement issue, Resource resource) {
        // notify all registered IssueEventListeners
        for (IssueEventListener listener : listenerRegistry.listenersOf(IssueEventListener.class)) {
            listener.onIssueStatusChanged(issue, resource);
        }
    }

    /**
     * Resets the matching issues, registers them again in this library and
     * returns them. The wanted flag of each returned issue is cleared.
     * 
     * @param downloadedOnly
     *            if true every issue is processed, otherwise only the wanted
     *            ones
     * @return the processed issues
     */
    public final ArrayList detachIssues(boolean downloadedOnly) {
        // If downloadedOnly is true, every issue is processed. If false, only wanted issues are.
        ArrayList extracted = new ArrayList();

        if (issues != null && !issues.isEmpty()) {
            // Iterate over a copy, because the loop removes and re-puts entries in issues.
            // Iterating the map's values directly would throw ConcurrentModificationException.
            ArrayList tmpList = new ArrayList();
            tmpList.addAll(IssueVisibility.ALL.collectValues(issues));
            for (Entitlement issue : (ArrayList<Entitlement>) tmpList) {
                if (downloadedOnly || issue.isWanted()) {
                    // (1) Construct a key for the issue being processed
                    ArticleRef key = new ArticleRef(issue);

                    // (2) reset the issue
                    issue.reset();

                    // (3) detach it by removing it from the issue registry and
                    // remove it's listeners
                    Entitlement detachedIssue = (Entitlement) issues.remove(key);
                    // The issue is detached before addIssue runs again, so its old observers are
                    // removed and fresh ones are created.
                    if (detachedIssue != null) {
                        detachedIssue.removeListenersOf(IssueRemovalObserver.class);
                        detachedIssue.removeListenersOf(IssueUpdateObserver.class);
                    }

                    removalObservers.remove(key);
                    updateObservers.remove(key);

                    // (4) Re-attach the issue to reset it's listeners
                    addIssue(issue);

                    // (5) Reset the ISSUE's wanted property
                    issue.setWanted(false);

                    // add the extracted issue to the collection
                    extracted.add(issue);
                }
            }
        }

        return extracted;
    }

    /**
     * Merges all the listeners from the specified library into this current
     * library.
     * 
     * @param otherLibrary
     *            the other library
     */
    public final void mergeListenersFrom(IssueLibrary otherLibrary) {
        // Only these three listener types are copied. The other library's registry is read but not
        // changed.
        if (null != otherLibrary) {
            // transfer all issue deletion listeners
            for (IssueRemovalListener listener : otherLibrary.listenerRegistry.listenersOf(IssueRemovalListener.class)) {
                listenerRegistry.register(listener);
            }

            // transfer all issue update listeners
            for (IssueUpdateObserver listener : otherLibrary.listenerRegistry.listenersOf(IssueUpdateObserver.class)) {
                listenerRegistry.register(listener);
            }

            // transfer all issue event listeners
            for (IssueEventListener listener : otherLibrary.listenerRegistry.listenersOf(IssueEventListener.class)) {
                listenerRegistry.register(listener);
            }
        }
    }
}
