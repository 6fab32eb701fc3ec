package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.settings.AccountSettingsAuthenticatedActivity;
import com.calnovo.mobile.android.reader.view.settings.InternationalStoresActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ReaderServer;

/**
 * The settings menu and the international stores screen, against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuActivityTest {

    private ReaderServer server;

    @Before
    public void startServer() throws Exception {
        server = StartDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theSettingsMenuOpensFromASignedInScreenAndShowsTheAccount() throws Exception {
        StartDriver.saveUser("reader@example.org", "secret-1");
        BaseActivity home = (BaseActivity) StartDriver.launch();
        home.goMore();
        Activity menu = StartDriver.follow(shadowOf(home).getNextStartedActivity());
        assertEquals(SettingsMenuActivity.class, menu.getClass());
        menu.findViewById(R.id.menu_category_account).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(AccountSettingsAuthenticatedActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void choosingAnotherStoreChangesTheNewsstand() throws Exception {
        Activity screen = StartDriver.follow(new Intent(App.getContext(), InternationalStoresActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.international_stores_listview);
        long end = System.currentTimeMillis() + 10000;
        while ((list.getAdapter() == null || list.getChildCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("244722231", SessionManager.getUserNewsstandId());
        assertTrue("244722231".equals(SessionManager.getInstance().getNewsstandId()));
    }
}
