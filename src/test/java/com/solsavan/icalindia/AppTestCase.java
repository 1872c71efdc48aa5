package com.solsavan.icalindia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavan.icalindia.sharedprefs.AppSettings;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ApiServer;

/**
 * Shared by the tests: the API server's stand-in with its seed data loaded afresh, the device id
 * of the device it knows, and the main looper run until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    static final String KNOWN_IMEI = "358240051111110";

    ApiServer server;
    Context app;

    /**
     * External storage stays at one folder, emptied for each test: the app keeps the paths it
     * derives from it in static fields, which outlive the test that set them.
     */
    @Before
    public void startServer() throws Exception {
        File storage = new File("target/external-storage").getAbsoluteFile();
        deleteAll(storage);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(KNOWN_IMEI);
    }

    /**
     * Picasso keeps its singleton in a static field, which the next test's AppController would
     * find already set.
     */
    @After
    public void releasePicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso old = (Picasso) singleton.get(null);
        singleton.set(null, null);
        if (old != null) {
            old.shutdown();
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /** The state SplashScreen leaves behind for a known device: its id saved as "IMEI". */
    void knownDevice() {
        AppSettings.saveSettings(app, "IMEI", KNOWN_IMEI);
    }

    /**
     * Stops the API server's stand-in and listens on its port instead, answering each request with
     * the first part of a chunked body and then closing the connection, as a download cut off
     * partway. Closing the result brings the stand-in back.
     */
    AutoCloseable cutOffDownloads() throws IOException {
        ApiServer.stop();
        URI base = URI.create(app.getString(R.string.api_base_url));
        ServerSocket socket = new ServerSocket(base.getPort(), 50, InetAddress.getByName(base.getHost()));
        Thread answering = new Thread(() -> {
            while (true) {
                try (Socket client = socket.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                    String line;
                    while ((line = request.readLine()) != null && !line.isEmpty()) {
                        // the request's headers
                    }
                    client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "10\r\n%PDF-1.4 partial\r\n").getBytes(StandardCharsets.ISO_8859_1));
                } catch (IOException e) {
                    return;
                }
            }
        });
        answering.start();
        return () -> {
            // The port is free only once the thread blocked in accept has left it.
            socket.close();
            answering.join();
            server = ApiServer.start();
        };
    }

    /** Starts SplashScreen with READ_PHONE_STATE granted and returns the class name of the screen it opens. */
    static String splashOpens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    /** A pager's tab titles, then the classes of the pages it shows. */
    static List<Object> tabsAndPages(TabLayout tabs, FragmentManager pages) {
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            shown.add(tabs.getTabAt(i).getText().toString());
        }
        for (Fragment fragment : pages.getFragments()) {
            if (fragment.isAdded() && fragment.getView() != null) {
                shown.add(fragment.getClass());
            }
        }
        return shown;
    }

    /** MainActivity started on the known device, with every permission it asks for granted. */
    ActivityController<MainActivity> startMain() {
        knownDevice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Runs the main looper, its clock moving on with real time (Picasso, for one, delivers its
     * images by that clock), until the condition holds.
     */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A text size in scaled pixels, as the app's setTextSize reads it, in pixels. */
    float sp(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, app.getResources().getDisplayMetrics());
    }

    /** Picks a menu item of the activity's toolbar, as a tap on it does. */
    static void clickMenu(Activity main, int id) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(id));
        toolbar.getMenu().performIdentifierAction(id, 0);
        idleUntil(() -> true);
    }

    /** The shown view whose text is exactly text, or null. */
    static TextView viewWithText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
