/*
 * Preview variant of the excerpt browse screen, with its own layout and menu resource. The menu
 * always hides the article back button. The previous-article button shows only when the
 * publication is set, has articles and has all resources ready. While publication is null, that
 * button keeps the visibility the menu resource gives it.
 */
package com.calnovo.mobile.android.reader.soldebex;

import android.view.Menu;
import android.view.MenuInflater;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.Entitlement;

public class NewPreviewBrowseActivity extends NewExcerptBrowseActivity {

	@Override
    protected final void setTitleFor(Entitlement issue) {
        super.setTitleFor(issue);
    }

    @Override protected final int getLayoutId() {
        return R.layout.new_preview_browse;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.preview_menu, menu);

        menu.findItem(R.id.articleBackMenuBtn).setVisible(false);

        if (publication != null) {
        	String temp = "has article? "+ (publication.hasArticles() && publication.allResourcesReady());
			menu.findItem(R.id.article_previousbtn).setVisible(publication.hasArticles() && publication.allResourcesReady());
        }

		return true;
    }
}
