package com.calnovo.mobile.android.reader.soldebex;

import android.view.Menu;
import android.view.MenuInflater;

import com.calnovo.mobile.android.reader.content.Entitlement;

/**
 * Preview reader with its own layout and its own menu.
 */
public class NewPreviewBrowseActivity extends NewExcerptBrowseActivity {

	@Override
    protected final void setTitleFor(Entitlement issue) {
        super.setTitleFor(issue);
    }

    @Override protected final int getLayoutId() {
        return 2130903106;
    }

    /**
     * Super is not called, so only the items inflated here appear. One item is always hidden. The
     * other shows only when the publication has an article and all its resources are ready; with
     * no publication it keeps its inflated state.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(2131689473, menu);

        menu.findItem(2131231303).setVisible(false);

        if (publication != null) {
        	String temp = "has article? "+ (publication.hasArticles() && publication.allResourcesReady());
			menu.findItem(2131231370).setVisible(publication.hasArticles() && publication.allResourcesReady());
        }

		return true;
    }
}
