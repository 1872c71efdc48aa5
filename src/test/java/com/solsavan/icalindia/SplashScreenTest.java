package com.solsavan.icalindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.solsavan.icalindia.sharedprefs.AppPreferences;
import com.solsavan.icalindia.sharedprefs.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

public class SplashScreenTest extends AppTestCase {

    @Test
    public void knownDeviceGetsItsUserAndOpensMainActivity() {
        assertEquals(MainActivity.class.getName(), splashOpens());
        assertEquals(KNOWN_IMEI, AppSettings.getSettings(app, "IMEI", ""));
        assertEquals("Ramesh Patel", AppPreferences.getGuestUser(app).getName());
    }

    @Test
    public void unknownDeviceOrUnreachableServerOpensRegistration() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
        assertEquals(RegisterGuestActivity.class.getName(), splashOpens());

        ApiServer.stop();
        assertEquals(RegisterGuestActivity.class.getName(), splashOpens());
    }

    @Test
    public void refusedPermissionKeepsTheSplashWithItsToast() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please give permission to continue using app.", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppSettings.getSettings(app, "IMEI", ""));
        shadowOf(splash).getNextStartedActivity(); // the permission request itself
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
