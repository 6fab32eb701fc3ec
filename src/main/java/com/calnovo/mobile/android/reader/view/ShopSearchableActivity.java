package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.view.shop.ShopSearchView;

/**
 * Base of the shop screens that offer the search: the search field brings up the keyboard when
 * it gets the focus, and the content pauses, resumes and refreshes with the screen and the
 * connection.
 */
public class ShopSearchableActivity extends BaseActivity implements ShopTagInterface {

    /** True while the screen shows its search view. */
    protected boolean mSearchVisible = false;
    private ShopSearchView searchView;

    /** Screens with a search view look it up here, each time their content view is set. */
    protected void setupSearchView() {
    }

    protected void setSearchView(ShopSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
        setupSearchView();
    }

    /** Binds the search field of the content view, when it has one. */
    protected void bindSearchField(int fieldId) {
        View searchField = findViewById(fieldId);
        if (searchField != null) {
            searchField.setOnFocusChangeListener(new ShopSearchFocusListener(this));
        }
    }

    /** Reloads the content; the screens override it. */
    public void refresh() {
    }

    protected void pauseContent() {
    }

    protected void resumeContent() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeContent();
    }

    @Override
    protected void onPause() {
        pauseContent();
        super.onPause();
    }

    @Override
    public void onConnectionReestablished() {
        super.onConnectionReestablished();
        runOnUiThread(new ShopSearchableRefreshTask(this));
    }
}
