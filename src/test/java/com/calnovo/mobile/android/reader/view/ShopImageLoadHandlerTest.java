/*
 * Serves a blank 7 by 5 PNG from an in-process HTTP server on a free loopback port and counts
 * every request it answers. The test passes the cover URL, an ImageView and a ShopImageLoadHandler
 * to a_2 twice. The first view is polled until its bitmap shows, with the size checked. The second
 * view must hold the same Bitmap instance at once, while the server has still answered only one
 * request.
 */
package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.github.ignition.support.b.a.a_2;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopImageLoadHandlerTest {

    private HttpServer server;
    /**
     * An AtomicInteger because the server's handler thread increments it while the test thread
     * reads it.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private String url;

    @Before
    public void servePng() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The odd size lets the later width and height checks show that the served image, decoded,
        // reached the view.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] bytes = png.toByteArray();
        // Port 0 lets the system pick a free port; the URL reads the port back once the server is
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", exchange -> {
            requests.incrementAndGet();
            // The length is known in advance, so the response is sent at a fixed length; closing
            // the exchange ends it.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static Bitmap shown(ImageView view) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper so posted
        // results reach the view; a still-empty view then ends the test with an exception.
        for (int n = 0; n < 500 && view.getDrawable() == null; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void fetchedCoverIsShownThenComesFromTheCache() throws Exception {
        a_2 loader = new a_2(RuntimeEnvironment.getApplication());
        loader.c();
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        loader.a(url, first, new ShopImageLoadHandler(first, url, new AlphaAnimation(0f, 1f)));
        Bitmap bitmap = shown(first);
        assertEquals(7, bitmap.getWidth());
        assertEquals(5, bitmap.getHeight());

        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        loader.a(url, second, new ShopImageLoadHandler(second, url, null));
        // No wait here: the second view must already hold the first bitmap instance, and the
        // request counter must still be one.
        assertSame(bitmap, ((BitmapDrawable) second.getDrawable()).getBitmap());
        assertEquals(1, requests.get());
        assertTrue(loader.a().containsKey(url));
    }
}
