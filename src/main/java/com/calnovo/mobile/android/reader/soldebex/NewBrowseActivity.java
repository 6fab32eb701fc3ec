package com.calnovo.mobile.android.reader.soldebex;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.PageKey;
import com.calnovo.mobile.android.reader.library.IssueLibrary;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.util.BitmapCache;
import com.calnovo.mobile.android.reader.view.BaseActivity;
import com.calnovo.mobile.android.reader.view.PageThumbnailAdapter;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

import java.util.ArrayList;

/**
 * Base of the PDF readers. Opens the library issue named by the intent's pub_id and issue_id in a
 * PdfView, at the current_page extra or the issue's saved page, and keeps the issue's current
 * page in step with the view. An issue that is missing or not viewable closes the screen.
 */
public abstract class NewBrowseActivity extends BaseActivity {
    Entitlement publication;
    PdfView pdfView;
    AdapterView thumbnailGallery;
    View controlsBar;
    /** Loads the pages left blank when the document was built, and shows them as they come into view. */
    PageVisibilityTracker pageLoader;
    private final Handler handler = new WeakBrowseHandler(this);
    private final PdfActionListener pageListener = new PdfActionListener(this);
    private BitmapCache thumbnailCache;

    private final LibraryManager library = LibraryManager.getInstance();

    protected abstract int getLayoutId();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the screen on while reading unless the sleep-mode setting lets it turn off.
        if (!SettingsPrefs.isReadSleepMode()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(getLayoutId());
        initViews();
        library.setListener(new PageAdapterListener(this));

        Entitlement issue = findIssue();
        if (issue == null || !issue.isViewable()) {
            finish();
            return;
        }
        publication = issue;
        setTitleFor(issue);
        int page = getIntent().getIntExtra("current_page", issue.getCurrentPage());
        pdfView.setIssue(issue);
        // Document page n is issue page n: the builder adds no page for index 0.
        PageDocumentBuilder pages = new PageDocumentBuilder(issue, page);
        pageLoader = new PageVisibilityTracker(pdfView, pages, 0);
        pdfView.setDocumentListener(new PdfDocListener(this));
        pdfView.setDoc(pages.getDocument());
        pdfView.setCurrentPage(page);
        issue.addListener(pageListener);
        populateThumbnails(issue);
    }

    /**
     * One gallery thumbnail for each page, position 0 being page 1 (the last page when right to
     * left), as the page click listener reads them.
     */
    private void populateThumbnails(Entitlement issue) {
        ArrayList<PageKey> pages = new ArrayList<PageKey>();
        for (int i = 0; i < issue.getLastPageIndex(); i++) {
            pages.add(new PageKey(i, issue.getPageId(i)));
        }
        thumbnailCache = new BitmapCache(issue, pages, new BitmapFactory.Options(), 20);
        thumbnailGallery.setAdapter(new PageThumbnailAdapter(this, pages, issue, thumbnailCache));
        // A right-to-left strip runs from the last page, so it starts at page 1's cell.
        if (issue.isRightToLeft()) {
            thumbnailGallery.setSelection(issue.getLastPageIndex() - 1);
        }
    }

    /**
     * The library issue named by the intent; the excerpt readers open theirs from the explore entry.
     */
    protected Entitlement findIssue() {
        IssueLibrary issues = library.getLibrary();
        return issues == null ? null : issues.findIssue(new ArticleRef(
                getIntent().getStringExtra("pub_id"), getIntent().getStringExtra("issue_id")));
    }

    protected void initViews() {
        pdfView = (PdfView) findViewById(R.id.browse_pdf_view);
        thumbnailGallery = (AdapterView) findViewById(R.id.browse_gallery);
        controlsBar = findViewById(R.id.browse_controls);
        pdfView.setPageChangeListener(new PdfPageListener(this));
        pdfView.setClickListener(new ContentActionHandler(this));
        thumbnailGallery.setOnItemClickListener(new PageItemClickListener(this));
    }

    protected void setTitleFor(Entitlement issue) {
        setTitle(issue.getDisplayName());
    }

    /**
     * The view's page change: previous page, current page and its update state.
     */
    protected void handleViewEvent(int previousPage, int currentPage, int state) {
        if (publication != null && publication.isViewable()) {
            publication.selectPage(currentPage, false);
        }
        handler.sendEmptyMessage(0);
    }

    /** After a page change: the pages now in view are shown as loaded once they are. */
    final void refreshUi() {
        pageLoader.ensurePagesLoaded();
    }

    /** The issue's download changed: the menu items that wait for its resources are set again. */
    final void updateProgress() {
        invalidateOptionsMenu();
    }

    /** The articles of the current page, each opening in text mode. */
    final void openItemList() {
        startActivity(ActivityIntents.createArticlesIntent(publication.getPubId(), publication.getIssueId(), true));
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.new_browse_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    final boolean isControlsVisible() {
        return controlsBar.getVisibility() == View.VISIBLE;
    }

    final void showControls() {
        controlsBar.setVisibility(View.VISIBLE);
    }

    final void hideControls() {
        controlsBar.setVisibility(View.GONE);
    }

    @Override protected void onPause() {
        super.onPause();
        if (publication != null) {
            library.saveIssueRecord(publication);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        library.setListener(null);
        handler.removeMessages(0);
        if (publication != null) {
            publication.removeListener(pageListener);
            pageLoader.release();
        }
        if (thumbnailCache != null) {
            thumbnailCache.stopPrefetching();
        }
        if (pdfView != null) {
            pdfView.destroyViewer();
        }
    }
}
