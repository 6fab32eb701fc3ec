/*
 * Shows the article list of one library issue, found from the pub_id and issue_id extras. onCreate
 * registers for the issue's render event, shows a progress dialog and starts the loader thread.
 * onRendered acts on the matching issue only: it unregisters and sends message 1 to uiHandler.
 * populateToc builds the list either from the current page's matching resources or from every
 * section in sorted key order.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.RenderListener;
import com.calnovo.mobile.android.reader.content.SectionKey;
import com.calnovo.mobile.android.reader.library.LibraryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * List of an issue's articles: all of them section by section, or only those on the current page.
 * The issue is loaded on ArticlesLoaderThread; its render event fills the list through uiHandler.
 */
public class TOCArticlesActivity extends BaseActivity implements RenderListener {

   Entitlement issue2;
   boolean onlyCurrentPage;
   final Handler uiHandler = new ArticlesHandler(this);
   private ListView listView;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.toc_articles);
      listView = (ListView) findViewById(R.id.toc_articles_list);
      listView.setOnItemClickListener(new ArticleItemClickListener(this));

      // The extras are read without a null check, so the intent must carry them.
      final Bundle extras = getIntent().getExtras();
      onlyCurrentPage = extras.getBoolean("only_current_page_articles");
      issue2 = LibraryManager.getInstance().getLibrary()
            .findIssue(new ArticleRef(extras.getString("pub_id"), extras.getString("issue_id")));
      if (issue2 == null) {
         // No listener is registered on this path, which is why onDestroy checks issue2 for null.
         finish();
         return;
      }
      issue2.addListener(this);
      showActivityProgressDialog();
      new ArticlesLoaderThread(this).start();
   }

   @Override
   public final void onRendered(Entitlement issue) {
      // Render events for other issues are ignored.
      if (Entitlement.isSame(issue, issue2)) {
         // The listener is removed at once, so a later render of the same issue does not send a
         // second message.
         issue2.removeListener(this);
         uiHandler.sendMessage(uiHandler.obtainMessage(1));
      }
   }

   final void populateToc() {
      List articles;
      if (onlyCurrentPage) {
         articles = issue2.getMatchingResources();
      } else {
         articles = new ArrayList();
         // an issue without a table of contents has no sections
         if (issue2.getArticles() != null) {
            // Sections are visited in getSortedKeys order, and their articles are appended in that
            // same order.
            for (Object key : issue2.getSortedKeys()) {
               articles.addAll(issue2.getSectionArticles((SectionKey) key));
            }
         }
      }
      listView.setAdapter(new ArticlesAdapter(this, this, articles));
   }

   @Override
   protected void onDestroy() {
      if (issue2 != null) {
         issue2.removeListener(this);
      }
      super.onDestroy();
   }
}
