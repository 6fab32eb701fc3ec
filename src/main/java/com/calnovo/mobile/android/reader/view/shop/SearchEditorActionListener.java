/*
 * Keyboard action handler for the search autocomplete field. On the search action it opens a
 * generic issue list built from the suggestions the adapter currently holds, titled with the
 * search results string.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchAutoCompleteView view;

    SearchEditorActionListener(SearchAutoCompleteView view) {
        this.view = view;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean handled = true;
        // Value 3 is EditorInfo.IME_ACTION_SEARCH. Any other action returns false, so the editor's
        // default handling still runs.
        if (actionId == 3) {
            Intent intent = ActivityIntents.createShopGenericIssueListIntent(this.view.suggestionAdapter.getItems(), null, this.view.getContext().getString(R.string.search_resuls), true);
            this.view.getContext().startActivity(intent);
        } else {
            handled = false;
        }

        return handled;
    }
}
