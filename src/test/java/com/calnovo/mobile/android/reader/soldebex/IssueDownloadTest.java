/*
 * One test starts the server, saves a signed-in user and entitles it to two issues, then launches
 * the app and opens My Library from the options menu. It checks both covers on disk, opens i1003's
 * buy page, taps Preview once the button has a listener and follows the started reader. It then
 * waits for each resolved PDF page file and opens it. The work runs off the main looper, so the
 * helpers alternate draining the main looper with short sleeps rather than waiting once.
 */
package com.calnovo.mobile.android.reader.soldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.content.CoverResourceId;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.PdfResource;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import soldebex.PDF.PDFDoc;
import standin.server.ReaderServer;

/**
 * From a signed-in start: My Library, opened by its menu item, downloads the owned issues' covers
 * from the service; the preview of one of them, opened from its buy page, downloads its pages as
 * PDF files that open with the password of its packing list.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueDownloadTest {

    /**
     * The loop polls up to 400 times about 50 ms apart, roughly 20 seconds. File.length() is 0 for
     * a file that does not exist yet, so a missing file and an empty one both keep the loop going.
     */
    private static void waitFor(File file) throws Exception {
        for (int i = 0; i < 400 && file.length() == 0; i++) {
            idle();
        }
        assertTrue(file.getPath(), file.length() > 0);
    }

    /**
     * The main looper is drained before each sleep so that callbacks posted by background
     * downloads run between polls.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    @Test
    public void coversAndPdfPagesDownloadFromTheService() throws Exception {
        ReaderServer server = StartDriver.startServer();
        try {
            StartDriver.saveUser("reader@example.org", "secret-1");
            // The entitlements are added before launch, so the first library load sees both
            // issues.
            server.addEntitlement("reader@example.org", "i1003");
            server.addEntitlement("reader@example.org", "i2002");
            Activity home = StartDriver.launch();

            shadowOf(home).clickMenuItem(R.id.option_menu_library);
            StartDriver.follow(shadowOf(home).getNextStartedActivity());
            for (String[] id : new String[][] {{"p100", "i1003"}, {"p200", "i2002"}}) {
                Entitlement issue = LibraryManager.getInstance().getLibrary().findIssue(new ArticleRef(id[0], id[1]));
                File cover = new File(ResourcePaths.resolvePath(issue, CoverResourceId.getInstance()));
                // Covers are checked right after the library activity is followed, with no
                // polling, and must exceed 2000 bytes, not merely exist.
                assertTrue(cover + " " + cover.length(), cover.length() > 2000);
            }

            Activity page = StartDriver.follow(ActivityIntents.createShopBuyPageIntent(server.getBaseUrl() + "issue/i1003"));
            View preview = page.findViewById(R.id.buy);
            // The buy button has no click listener until the page has loaded, so the loop polls
            // for up to about 10 seconds before tapping it.
            for (int i = 0; i < 200 && !preview.hasOnClickListeners(); i++) {
                idle();
            }
            // the preview's packing list loads first, then the reader opens
            preview.performClick();
            Intent read = null;
            for (int i = 0; i < 200 && read == null; i++) {
                idle();
                read = shadowOf(page.getApplication()).getNextStartedActivity();
            }
            NewBrowseActivity reader = (NewBrowseActivity) StartDriver.follow(read);
            Entitlement excerpt = reader.publication;
            assertEquals("i1003", excerpt.getIssueId());
            assertTrue(excerpt.isPdf());
            int pages = 0;
            // The loop covers pages 1 through getLastPageIndex inclusive, and a page whose
            // resolved path is empty is skipped.
            for (int i = 1; i <= excerpt.getLastPageIndex(); i++) {
                String path = ResourcePaths.resolvePath(excerpt, PdfResource.of(i));
                if (!path.equals("")) {
                    // the page opens in the reader's document class with the packing list's
                    // password, and has the service's page size (576 by 783 points)
                    waitFor(new File(path));
                    PDFDoc pdf = new PDFDoc(path);
                    assertTrue(pdf.a(excerpt.getLocalName()));
                    assertEquals(576, (int) pdf.b(1).a());
                    assertEquals(783, (int) pdf.b(1).b());
                    pages++;
                }
            }
            // At least one page must have been checked, so the loop above cannot pass without
            // checking a page.
            assertTrue(pages > 0);
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it running
            // for later tests.
            StartDriver.stop(server);
        }
    }
}
