/*
 * Each test starts a fresh ReaderServer, points the app's "settings" preferences at its base URL
 * so ApiClient calls reach it, and stops it afterwards. Most tests first register a login to get a
 * profile id, then add entitlements on the server for that login before calling ApiClient. The
 * calls covered are sign-in, the library refresh into LibraryDatabase, the packing list download
 * and parse, and the storefront fetch. The packing list tests store and restore the user through
 * SessionManager before downloading.
 */
package com.calnovo.mobile.android.reader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.api.model.AuthenticateResponse;
import com.calnovo.mobile.android.reader.api.model.RegisterResponse;
import com.calnovo.mobile.android.reader.api.model.StorefrontResult;
import com.calnovo.mobile.android.reader.content.IssuePackingListHandler;
import com.calnovo.mobile.android.reader.library.LibraryDatabase;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.session.UserCredentials;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ReaderServer;

/**
 * The server jobs of ApiClient, against the stand-in service on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private ReaderServer server;

    @Before
    public void startServer() throws Exception {
        // The server starts on port 0, and the base URL is read back from the server rather than
        // built from a fixed port.
        server = ReaderServer.start(0);
        // commit() writes synchronously, unlike apply(), so the URL is stored before the test's
        // first ApiClient call reads it.
        App.getContext().getSharedPreferences("settings", 0).edit()
                .putString("BaseUrl", server.getBaseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Code 1 is the success code here, as in authenticate; the returned profile id is what the
     * library database and session lookups below key on.
     */
    private String register(String login, String password) throws ApiErrorException {
        RegisterResponse registered = ApiClient.register(login, password, false, false, null);
        assertEquals(1, registered.getCode());
        return registered.getProfileId();
    }

    @Test
    public void signInChecksThePassword() throws Exception {
        String profileId = register("reader@example.org", "right-pass");

        AuthenticateResponse ok = ApiClient.authenticate("reader@example.org", "right-pass", null);
        assertEquals(1, ok.getCode());
        assertEquals(profileId, ok.getProfileId());

        // A wrong password comes back as a response with code 0 and the error name in its message,
        // not as a thrown ApiErrorException.
        AuthenticateResponse wrong = ApiClient.authenticate("reader@example.org", "wrong-pass", null);
        assertEquals(0, wrong.getCode());
        assertEquals("INVALID_LOGIN", wrong.getMessage());
    }

    @Test
    public void libraryListsBothEntitlements() throws Exception {
        String profileId = register("two@example.org", "secret");
        // Entitlements are attached on the server by login, after the profile exists.
        server.addEntitlement("two@example.org", "i1001");
        server.addEntitlement("two@example.org", "i2001");

        LibraryDatabase database = LibraryDatabase.getInstance(App.getContext());
        // The count check below relies on checkAppVersion writing the profile's issues into the
        // database it is given.
        assertEquals(1, ApiClient.checkAppVersion(profileId, database).getCode());

        // The cursor and the database are closed in the finally block, so a failed count assertion
        // still releases both.
        database.open();
        Cursor issues = database.getAllIssues(profileId);
        try {
            assertEquals(2, issues.getCount());
        } finally {
            issues.close();
            database.close();
        }
    }

    @Test
    public void packingListIsReadBackWithItsPages() throws Exception {
        String profileId = register("pages@example.org", "secret");
        server.addEntitlement("pages@example.org", "i2001");
        // The session is signed in as this user before the download, so the packing list request
        // is made for this profile.
        SessionManager.storeUser(new UserCredentials("pages@example.org", "secret", null, profileId));
        SessionManager.getInstance().restoreUser(null);

        // The target path sits under the app's files directory, in a folder named after the
        // profile prefix and issue id.
        File dir = new File(App.getContext().getFilesDir(), "p200/i2001");
        String path = new File(dir, "issuePackingList.xml").getPath();
        ApiClient.downloadPackingList("p200", "i2001", path);

        IssuePackingListHandler handler = new IssuePackingListHandler();
        LibraryManager.parseFile(handler, path, !App.isTabletPromoEnabled());
        assertNotNull(handler.getIssueData());
        // The handler repeats the first page at the end of its list.
        assertEquals(5 + 1, handler.getIssueData().getPages().size());
    }

    @Test
    public void packingListOfAnIssueNotBoughtIsRefused() throws Exception {
        String profileId = register("none@example.org", "secret");
        SessionManager.storeUser(new UserCredentials("none@example.org", "secret", null, profileId));
        SessionManager.getInstance().restoreUser(null);
        String path = new File(App.getContext().getFilesDir(), "p100/i1001/list.xml").getPath();
        try {
            // This profile has no entitlement to i1001, so the server refuses the packing list.
            ApiClient.downloadPackingList("p100", "i1001", path);
            // It is reached only if no exception was thrown, and then it fails the test.
            assertTrue("expected USER_NOT_ENTITLED", false);
        } catch (ApiErrorException e) {
            assertEquals("USER_NOT_ENTITLED", e.getErrorMessage());
        }
        // A refused download must leave no file behind at the target path.
        assertFalse(new File(path).exists());
    }

    @Test
    public void storefrontParsesIntoLists() throws Exception {
        // The storefront is fetched without signing in; the test only checks that each list came
        // back non-empty.
        StorefrontResult storefront = ApiClient.fetchStorefront(null);
        assertEquals(1, storefront.getCode());
        assertFalse(storefront.getIndexOnePublications().isEmpty());
        assertFalse(storefront.getChildCategories().isEmpty());
        assertFalse(storefront.getMerchandisingAssets().isEmpty());
    }
}
