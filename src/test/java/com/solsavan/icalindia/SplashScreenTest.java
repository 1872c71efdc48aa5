/*
 * Checks where the splash screen leads: to MainActivity for a device the server knows, to
 * registration for an unknown device or an unreachable server, and nowhere while permission is
 * refused. splashOpens is compared with the class name of the screen the splash moves to. One test
 * holds the server object's monitor so that the login answer waits, showing the splash stays put
 * while a stored user without a name is waiting on the server.
 */
package com.solsavan.icalindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.solsavan.icalindia.pojo.UserPojo;
import com.solsavan.icalindia.sharedprefs.AppPreferences;
import com.solsavan.icalindia.sharedprefs.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

public class SplashScreenTest extends AppTestCase {

    @Test
    public void knownDeviceGetsItsUserAndOpensMainActivity() {
        assertEquals(MainActivity.class.getName(), splashOpens());
        // The device id the splash read is stored under "IMEI"; "" comes back only if nothing was
        // saved.
        assertEquals(KNOWN_IMEI, AppSettings.getSettings(app, "IMEI", ""));
        assertEquals("Ramesh Patel", AppPreferences.getGuestUser(app).getName());
    }

    @Test
    public void storedUserWithoutANameKeepsTheSplashUntilTheServerAnswers() {
        // A stored user with the known IMEI but an empty name; the splash must still hear from the
        // server before it moves on.
        AppPreferences.saveGuestUser(app, new UserPojo(1, "", "", "", "", "", KNOWN_IMEI, "1.0", "0", "", ""));
        // Granting the phone-state permission up front keeps a permission request from holding the
        // splash back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashScreen splash;
        // The stand-in answers under its own lock: held, the login's answer waits.
        synchronized (server) {
            splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            // Idling inside the lock runs all main-thread work while the answer is still held
            // back, so a splash that is not finishing has waited.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(splash.isFinishing());
        }
        Intent[] next = new Intent[1];
        // Once the lock is released the answer arrives, and the splash opens MainActivity and
        // finishes.
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("Ramesh Patel", AppPreferences.getGuestUser(app).getName());
    }

    @Test
    public void unknownDeviceOrUnreachableServerOpensRegistration() {
        // A device id different from KNOWN_IMEI, which the server has no user for.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
        assertEquals(RegisterGuestActivity.class.getName(), splashOpens());

        // The same unknown device with no server to reach still lands on registration.
        ApiServer.stop();
        assertEquals(RegisterGuestActivity.class.getName(), splashOpens());
    }

    @Test
    public void refusedPermissionKeepsTheSplashWithItsToast() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // On a fresh start the splash asks for READ_PHONE_STATE first.
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

        // The denial is fed straight to the activity's callback, with the request's own code.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please give permission to continue using app.", ShadowToast.getTextOfLatestToast());
        // The empty default comes back, so no IMEI was saved.
        assertEquals("", AppSettings.getSettings(app, "IMEI", ""));
        shadowOf(splash).getNextStartedActivity(); // the permission request itself
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
