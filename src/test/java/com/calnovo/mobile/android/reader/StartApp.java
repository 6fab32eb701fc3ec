package com.calnovo.mobile.android.reader;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.ReaderServer;

/**
 * The start command (see README): the program from its launcher, with the stand-in service.
 * -Dstart.user=LOGIN -Dstart.password=PASSWORD starts it with that user saved as signed in;
 * -Dstart.screenshot=FILE names the PNG it writes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReaderServer server = StartDriver.startServer();
        try {
            String user = System.getProperty("start.user");
            if (user != null && user.length() > 0) {
                StartDriver.saveUser(user, System.getProperty("start.password", "password"));
            }
            Activity screen = StartDriver.launch();
            System.out.println(StartDriver.describe(screen));
            File shot = new File(System.getProperty("start.screenshot", "target/screenshots/start.png"));
            StartDriver.screenshot(screen, shot);
            System.out.println("screenshot: " + shot.getAbsolutePath());
        } finally {
            StartDriver.stop(server);
        }
    }
}
