package com.calnovo.mobile.android.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.model.RegisterResponse;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.library.LibraryDatabase;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.resources.download.DownloadService;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.session.AppConfig;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.session.UserCredentials;
import com.calnovo.mobile.android.reader.shop.cart.ShopManager;
import com.calnovo.mobile.android.reader.view.ContextHolder;
import com.calnovo.mobile.android.reader.view.ShopBuyPageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import sun.misc.Unsafe;

import standin.server.ReaderServer;

/**
 * Starts the program as its users do, under Robolectric: the stand-in service on this machine,
 * the BaseUrl and GraphUrl settings pointing at it, the launcher from the manifest, then every
 * activity that the screens start, until one stays in front. The screens brought up stand in a
 * back stack as the system keeps them: the one below a new screen is paused and stopped, and a
 * screen that finishes in front is closed and the one below it resumed, after it got the result of
 * the screen it started for one. An intent that no screen of the app takes starts another app, and
 * the screen in front stays.
 */
public final class StartDriver {

    private static ServiceController<DownloadService> downloads;
    /** The stand-in service that the application of this test was created with. */
    private static ReaderServer started;
    /** The screens brought up and not yet finished, the one in front last. */
    private static final List<ActivityController<? extends Activity>> screens =
            new ArrayList<ActivityController<? extends Activity>>();
    /** The starts for a result that the screens made and that no screen was brought up for yet. */
    private static final List<IntentForResult> asked = new ArrayList<IntentForResult>();
    /** The screens started for a result, each with the screen that asked and its request code. */
    private static final Map<Activity, Pair<Activity, Integer>> requests =
            new HashMap<Activity, Pair<Activity, Integer>>();

    private StartDriver() {
    }

    /**
     * Called by TestApp before App.onCreate begins the first config load: the stand-in service on a
     * free port and the BaseUrl and GraphUrl settings pointing at it, so that the load reaches it. A
     * service that an earlier test left running is stopped first, and its screens are forgotten; so
     * are the session of an earlier test's application and its config, which the load then makes
     * anew, as in a new process.
     */
    static void startService(Application app) throws Exception {
        screens.clear();
        asked.clear();
        requests.clear();
        if (App.getContext() != null) {
            ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
        }
        if (started != null) {
            started.stop();
        }
        started = ReaderServer.start(0);
        app.getSharedPreferences("settings", Context.MODE_MULTI_PROCESS).edit()
                .putString("BaseUrl", started.getBaseUrl())
                .putString("GraphUrl", started.getBaseUrl() + "graph/").commit();
    }

    /** The host of this test's process, and the stand-in service that its application was created with. */
    public static ReaderServer startServer() throws Exception {
        newProcess();
        hostServices();
        hostStorage();
        hostNetwork();
        return started;
    }

    /**
     * The tests share one JVM: the library manager (with the screens it calls back), its database,
     * the issues made so far, the held screen, the Explore list, the shop manager (with the
     * screens it calls back) and the shop's thumbnail size, and the newsstand of an earlier test's
     * store choice are dropped, and the screen size, layout mode and the buy page's statics are read
     * again from this test's device, as a new process does.
     */
    private static void newProcess() {
        App.layoutMode = null;
        ReflectionHelpers.setStaticField(DeviceInfo.class, "screenLayout", App.getContext().getResources()
                .getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        ReflectionHelpers.setStaticField(LibraryManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LibraryDatabase.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(Entitlement.class, "instances")).clear();
        ReflectionHelpers.setField(ContextHolder.getInstance(), "context", null);
        ReflectionHelpers.setStaticField(IssueController.class, "instance", null);
        ReflectionHelpers.setStaticField(ShopManager.class, "instance", null);
        ShopManager.thumbnailHeight = 0;
        ShopManager.thumbnailWidth = 0;
        AppConfig.newsstandId = null;
        loadAgain(ShopBuyPageActivity.class);
    }

    /**
     * A new process loads the class anew: its static fields take what its static initialiser gives
     * on this test's device (the buy page reads the screen size into its payment URL then).
     */
    private static void loadAgain(Class<?> type) {
        try (InputStream in = type.getClassLoader().getResourceAsStream(type.getName().replace('.', '/') + ".class")) {
            byte[] code = in.readAllBytes();
            Class<?> fresh = new ClassLoader(type.getClassLoader()) {
                { defineClass(type.getName(), code, 0, code.length); }
            }.loadClass(type.getName());
            Unsafe unsafe = ReflectionHelpers.getStaticField(Unsafe.class, "theUnsafe");
            for (Field field : fresh.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    Field target = type.getDeclaredField(field.getName());
                    Object base = unsafe.staticFieldBase(target);
                    long offset = unsafe.staticFieldOffset(target);
                    field.setAccessible(true);
                    if (field.getType() == int.class) {
                        unsafe.putInt(base, offset, field.getInt(null));
                    } else {
                        unsafe.putObject(base, offset, field.get(null));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends the test as the process ends: the system destroys the download service, whose thread
     * stops with its queue, then the stand-in service stops.
     */
    public static void stop(ReaderServer server) throws InterruptedException {
        if (downloads != null) {
            downloads.get().clearAll();
            downloads.destroy();
            downloads = null;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("BackgroundService".equals(thread.getName())) {
                    thread.join(5000);
                }
            }
        }
        server.stop();
        started = null;
    }

    /**
     * The device's external storage has free space, as a phone has: 1 GiB of 4 GiB free, and
     * none of the files that an earlier test's install wrote there.
     */
    private static void hostStorage() {
        FileStorage.clearDirectory(new File(FileStorage.externalRoot));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1048576, 262144, 262144);
    }

    /**
     * The device is on Wi-Fi, as a phone at home is (Robolectric starts it on a mobile network).
     */
    private static void hostNetwork() {
        useNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * The device is connected through the network of the given type (a ConnectivityManager TYPE_).
     */
    public static void useNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) App.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Robolectric runs no service by itself: the download service that the screens bind is
     * created here and handed to them on bind, as the system does.
     */
    private static void hostServices() {
        Application app = (Application) App.getContext();
        Intent intent = ActivityIntents.downloadServiceIntent;
        downloads = Robolectric.buildService(DownloadService.class).create();
        DownloadService service = downloads.get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DownloadService.class), service.onBind(intent));
    }

    /**
     * Registers the user with the service and saves it as the signed-in user, as a finished
     * sign-in leaves it. A registration that the service refuses is reported with its answer.
     */
    public static void saveUser(String login, String password) throws Exception {
        RegisterResponse registered = ApiClient.register(login, password, false, false, null);
        if (registered.getCode() != 1) {
            throw new IllegalStateException("The service refused the registration: " + registered);
        }
        SessionManager.storeUser(new UserCredentials(login, password, null, registered.getProfileId()));
    }

    /**
     * Saves a signed-in user who owns the issue and syncs the library from the service, as My
     * Library does; returns the owned issue.
     */
    public static Entitlement ownIssue(ReaderServer server, String pubId, String issueId) throws Exception {
        saveUser("reader@example.org", "secret");
        server.addEntitlement("reader@example.org", issueId);
        SessionManager.getInstance().restoreUser(null);
        ApiClient.checkAppVersion(SessionManager.getInstance().getCurrentUser().getProvider(),
                LibraryDatabase.getInstance(App.getContext()));
        return LibraryManager.getInstance().reloadLibrary().findIssue(new ArticleRef(pubId, issueId));
    }

    /** The launcher activity of the manifest, brought up and followed. */
    public static Activity launch() {
        Context context = App.getContext();
        return follow(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Brings up the activity the intent names and follows the activities it starts. */
    public static Activity follow(Intent intent) {
        return settle(bringUp(intent));
    }

    /**
     * The user presses the Back key on the screen in front, which gets it as from the device (its
     * onKeyDown and onKeyUp, and by default onBackPressed); returns the screen then in front, followed.
     */
    public static Activity back(Activity front) {
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return settle(front);
    }

    /**
     * Follows what the screen in front starts, and closes it once it finishes; returns the screen
     * then in front. The screen in front is drawn before each pass, as the device draws its frames.
     */
    public static Activity settle(Activity front) {
        Activity current = front;
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
            if (!current.isFinishing()) {
                draw(current).recycle();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(current.getApplication()).getNextStartedActivity();
            if (next != null) {
                current = bringUp(next);
                quietSince = System.currentTimeMillis();
            } else if (current.isFinishing() && screens.size() > 1) {
                current = close();
                quietSince = System.currentTimeMillis();
            } else {
                sleep();
            }
        }
        return current;
    }

    private static Activity bringUp(Intent intent) {
        ResolveInfo info = App.getContext().getPackageManager().resolveActivity(intent, 0);
        if (info == null || !App.getContext().getPackageName().equals(info.activityInfo.packageName)) {
            return screens.get(screens.size() - 1).get();
        }
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // CLEAR_TOP finishes the screens above a screen of this type, and that one too unless
            // SINGLE_TOP hands it the intent; SINGLE_TOP alone hands it to such a screen in front.
            boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            int at = screens.size() - 1;
            while (clearTop && at >= 0 && screens.get(at).get().getClass() != type) {
                at--;
            }
            boolean reuse = at >= 0 && screens.get(at).get().getClass() == type && !screens.get(at).get().isFinishing()
                    && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            for (int i = at + (reuse ? 1 : 0); clearTop && at >= 0 && i < screens.size(); i++) {
                screens.get(i).get().finish();
            }
            ActivityController<? extends Activity> front = screens.isEmpty() ? null : screens.get(screens.size() - 1);
            IntentForResult request = front == null ? null : request(front.get(), intent);
            if (front != null) {
                front.pause();
            }
            ActivityController<? extends Activity> next;
            if (reuse) {
                next = screens.remove(at);
                if (next != front) {
                    next.restart();
                }
                handResults(next.newIntent(intent).get());
                next.resume().topActivityResumed(true);
            } else {
                next = Robolectric.buildActivity(type, intent).setup();
            }
            if (request != null) {
                requests.put(next.get(), Pair.create(front.get(), request.requestCode));
            }
            if (front != null && front != next) {
                front.stop();
            }
            destroyFinished();
            screens.add(next);
            return next.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The screen in front has finished: it is paused, the finished screens below it destroyed, the
     * one then in front restarted, handed the results it asked for, and resumed, and the finished
     * one stopped and destroyed, as after back. Returns the screen then in front.
     */
    private static Activity close() {
        ActivityController<? extends Activity> finished = screens.remove(screens.size() - 1);
        finished.pause();
        destroyFinished();
        if (!screens.isEmpty()) {
            handResults(screens.get(screens.size() - 1).restart().get());
            screens.get(screens.size() - 1).resume().topActivityResumed(true);
        }
        finished.stop().destroy();
        return screens.isEmpty() ? finished.get() : screens.get(screens.size() - 1).get();
    }

    /**
     * The start for a result that the screen in front made with this intent, if it made one: the
     * screen asked, and the system keeps its request code.
     */
    private static IntentForResult request(Activity front, Intent intent) {
        for (IntentForResult each = shadowOf(front).getNextStartedActivityForResult(); each != null;
                each = shadowOf(front).getNextStartedActivityForResult()) {
            if (each.requestCode >= 0) {
                asked.add(each);
            }
        }
        for (IntentForResult each : asked) {
            if (each.intent == intent) {
                asked.remove(each);
                return each;
            }
        }
        return null;
    }

    /**
     * The screen about to resume gets the result of each finished screen that it started for a
     * result (its result code and data, with the request code), as the system hands it over.
     */
    private static void handResults(Activity requester) {
        Iterator<Map.Entry<Activity, Pair<Activity, Integer>>> it = requests.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Activity, Pair<Activity, Integer>> each = it.next();
            if (each.getValue().first == requester && each.getKey().isFinishing()) {
                it.remove();
                shadowOf(requester).internalCallDispatchActivityResult(null, each.getValue().second,
                        shadowOf(each.getKey()).getResultCode(), shadowOf(each.getKey()).getResultIntent());
            }
        }
    }

    /** The finished screens of the stack are destroyed. */
    private static void destroyFinished() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                screens.remove(i).destroy();
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The activity, then each view that has an id or shows text, indented by depth. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
        describe(activity.getWindow().getDecorView(), 1, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text).append('"');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /** A frame of the screen: its window drawn into a bitmap of its size. */
    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes a frame of the screen to a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        Bitmap bitmap = draw(activity);
        file.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } finally {
            stream.close();
        }
    }
}
