package com.calnovo.mobile.android.reader.view;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.bookmarks.Bookmark;
import com.calnovo.mobile.android.reader.bookmarks.BookmarkAdapter;
import com.calnovo.mobile.android.reader.bookmarks.BookmarkListener;
import com.calnovo.mobile.android.reader.bookmarks.BookmarkManager;
import com.calnovo.mobile.android.reader.bookmarks.EditBookmarkDialog;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.content.ArticleRef;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity that lists, deletes, and edits bookmarks
 */
public class BookmarkActivity extends BaseActivity {
    /**
     * Bookmarks list.
     */
    ListView listView;
    /**
     * Empty view.
     */
    TextView emptyView;
    /**
     * The bookmark adapter.
     */
    BookmarkAdapter bookmarkAdapter;
    /**
     * The bookmark manager.
     */
    BookmarkManager bookmarkManager;
    /**
     * First visible position.
     */
    int firstVisiblePosition = 0;

    /**
     * The navigation listener that sets the bookmark sort order.
     */
    ActionBar.OnNavigationListener navigationListener = new BookmarkNavigationListener(this);

    private OnItemClickListener itemClickListener = new BookmarkItemClickListener(this);

    /**
     * The bookmark manager listener.
     */
    BookmarkListener bookmarkListener = new BookmarkChangeListener(this);

    /**
     * Called when the activity is first created. Instantiates views and the
     * sort order navigation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        getActionBar().setTitle(null);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setHomeButtonEnabled(false);
        listView = (ListView) findViewById(R.id.bookmarkList);
        emptyView = (TextView) findViewById(R.id.emptyBookmarks);
        listView.setOnItemClickListener(itemClickListener);
        bookmarkAdapter = new BookmarkAdapter(this, new ArrayList<Bookmark>());
        registerForContextMenu(listView);

        ArrayAdapter<CharSequence> list =
                ArrayAdapter.createFromResource(this, R.array.bookmarks_dropdown, android.R.layout
                        .simple_spinner_dropdown_item);
        // The navigation listener sorts the manager's list as soon as an item is selected.
        initManager();
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getActionBar().setListNavigationCallbacks(list, navigationListener);
        getActionBar().setSelectedNavigationItem(Bookmark.getSortOrder());

        if(savedInstanceState != null) {
            // Restores the position that onSaveInstanceState stored. updateList scrolls to it
            // every time the list is set.
            firstVisiblePosition = savedInstanceState.getInt("first_visible_position");
        }
    }

    /**
     * Creates the bookmark manager and calls load() on it.
     *  @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds a fresh manager through initManager, which subclasses can override.
        // The listener is set before load so no result is missed.
        initManager();
        bookmarkManager.setListener(bookmarkListener);
        bookmarkManager.load();
    }

    protected void initManager() {
        bookmarkManager = new BookmarkManager();
    }

    /**
     * Opens the clicked bookmark, or finishes if no library is loaded.
     *
     * @param Bookmark the bookmark clicked
     */
    protected void syncBookmark(Bookmark Bookmark) {
        final ArticleRef articleRef = new ArticleRef(Bookmark.getPubId(),
                Bookmark.getIssueId());
        final LibraryManager libraryManager = LibraryManager.getInstance();
        // With no library loaded the activity finishes instead of opening the bookmark.
        if (libraryManager.getLibrary() == null) {
            finish();

        } else {
            // The issue is found and loaded on a worker thread, so the UI thread never blocks;
            // the reader opens at the bookmark's page once the issue is rendered.
            new Thread(new BookmarkFetchTask(this, libraryManager, articleRef, Bookmark)).start();
        }
    }

    /**
     * Called when the user views the current highlighted item. Inflates the
     * context menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.bookmarkList) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.bookmarks_context_menu, menu);
        }
    }

    /**
     * Handles context menu item selection - shows the edit bookmark dialog
     * or calls delete to the manager directly.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
                .getMenuInfo();

        switch (item.getItemId()) {
            case R.id.edit:
                // Edit and delete index the manager's bookmark list by menu position, while a
                // click indexes the adapter.
                Bookmark bookmark = (Bookmark) bookmarkManager.getBookmarks().get(
                        info.position);
                FragmentTransaction ft = getSupportFragmentManager()
                        .beginTransaction();

                EditBookmarkDialog ebookmarkDialog = EditBookmarkDialog
                        .newInstance(info.position, bookmark);
                ebookmarkDialog.show(ft, null);
                break;
            case R.id.delete:
                bookmarkManager.deleteAt(info.position);
                break;
        }
        return true;
    }


    /**
     * Updates the list.
     */
    final void updateList() {
        // loaded may be called off the main thread, so view changes are posted to it. Each call
        // resets the adapter and scrolls to firstVisiblePosition, which is taken from the list
        // when it already has an adapter, and otherwise from saved state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listView.getAdapter() != null) {
                    firstVisiblePosition = listView.getFirstVisiblePosition();
                }
                listView.setAdapter(bookmarkAdapter);
                listView.setSelectionFromTop(firstVisiblePosition, 0);

                // An empty adapter hides the list and shows emptyView in its place.
                if (bookmarkAdapter.getCount() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("first_visible_position", listView.getFirstVisiblePosition());
        super.onSaveInstanceState(outState);
    }

    /**
     * Updates the name of a bookmark
     *
     * @param position  the position of the bookmark
     * @param bookmarkToUpdate the bookmark holding the new name
     */
    public final void updateBookmark(int position, Bookmark bookmarkToUpdate) {
        // Only the name is taken from bookmarkToUpdate, and position picks which stored bookmark
        // is renamed.
        bookmarkManager.rename(position,
                bookmarkToUpdate.getName());
    }

    /**
     * True only when both lists have the same size and every pair matches in order. For example,
     * the same three bookmarks in a new sort order give false, so the list is refreshed.
     */
    final boolean sameBookmarks(List<Bookmark> result) {
        boolean retVal = false;
        if (result.size() == bookmarkAdapter.getCount()) {
            for (int i = 0; i < result.size(); i++) {
                if (!result.get(i).matches(
                        (Bookmark) bookmarkAdapter.getItem(i))) {
                    return retVal;
                }
            }
            retVal = true;
        }
        return retVal;
    }

}
