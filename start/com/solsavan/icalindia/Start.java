/*
 * The start: the app's host here is Robolectric, so this plays the device's part and no more. It
 * starts the API server's stand-in, sets the device id (system property "imei"; the default is
 * the device the stand-in knows), launches the launcher activity SplashScreen as a device would
 * (Robolectric creates the app's own AppController from the manifest), grants each permission the
 * app asks for as a user would, lets the main looper run until the app stops moving, follows every
 * activity the app starts, and prints each screen reached with its visible text.
 *
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dimei=...]
 */
package com.solsavan.icalindia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId(System.getProperty("imei", "358240051111110"));

        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        print(screen);
        while (true) {
            settle(screen);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            print(screen);
        }
        settle(screen);
        System.out.println("== " + screen.getClass().getSimpleName() + " (settled)");
        System.out.println(visibleText(screen.getWindow().getDecorView(), new StringBuilder()));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Runs the main looper until nothing new has arrived for two seconds, answering each
     * permission request with a grant.
     */
    private static void settle(Activity screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        int quiet = 0;
        while (quiet < 20) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            if (request != null && !granted(app, request.requestedPermissions)) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                System.out.println("(granted " + String.join(", ", request.requestedPermissions) + ")");
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                busy = true;
            }
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(app).getNextStartedActivity(); // the system's permission screen, answered above
            } else if (next != null) {
                return;
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(100);
        }
    }

    private static boolean granted(Application app, String[] permissions) {
        for (String permission : permissions) {
            if (app.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
    }

    private static StringBuilder visibleText(View view, StringBuilder text) {
        if (!view.isShown()) {
            return text;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            text.append("  ").append(((TextView) view).getText().toString().replace("\n", " / ")).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return text;
    }
}
