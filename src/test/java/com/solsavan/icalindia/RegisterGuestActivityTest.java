/*
 * Checks the guest registration form: each field's validation error, a successful sign-up kept in
 * preferences, and the server refusing a device it already knows. open saves the IMEI into
 * AppSettings before building the screen, so the form submits that value, and fill types all five
 * fields and clicks Register in one go. Success shows as a started MainActivity and a stored guest
 * user; failures show as TextInputLayout errors, a dialog, and a registered flag left false.
 */
package com.solsavan.icalindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import com.solsavan.icalindia.sharedprefs.AppPreferences;
import com.solsavan.icalindia.sharedprefs.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ApiServer;

public class RegisterGuestActivityTest extends AppTestCase {

    private RegisterGuestActivity open(String imei) {
        // Saved before the activity is created, so this is the IMEI the screen registers.
        AppSettings.saveSettings(app, "IMEI", imei);
        return Robolectric.buildActivity(RegisterGuestActivity.class).setup().get();
    }

    private static void fill(RegisterGuestActivity screen, String name, String city, String state, String email, String mobile) {
        ((EditText) screen.findViewById(R.id.edtName)).setText(name);
        ((EditText) screen.findViewById(R.id.edtCity)).setText(city);
        ((EditText) screen.findViewById(R.id.edtState)).setText(state);
        ((EditText) screen.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.edtMobile)).setText(mobile);
        // Clicking right after the setText calls means validation sees exactly these values.
        screen.findViewById(R.id.btnRegister).performClick();
    }

    @Test
    public void validFormRegistersAndTheNextStartSkipsRegistration() {
        RegisterGuestActivity screen = open("490154203237518");
        // The email is left empty, which the form accepts; only a malformed one fails, as the next
        // test's cases show.
        fill(screen, "Suresh Shah", "Akola", "Maharashtra", "", "9822012345");
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);

        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Suresh Shah", AppPreferences.getGuestUser(app).getName());
        assertEquals("490154203237518", AppPreferences.getGuestUser(app).getIMEI());
        assertEquals(true, AppSettings.getSettings(app, "user_registered", false));

        // With the server stopped, the splash can only reach MainActivity from what registration
        // stored locally.
        ApiServer.stop();
        assertEquals(MainActivity.class.getName(), splashOpens());
    }

    @Test
    public void eachInvalidFieldShowsItsErrorAndSendsNothing() {
        // Each row holds name, city, state, email and mobile, then the id name of the
        // TextInputLayout that must show the error, and the error text; an 8-digit mobile is
        // invalid, while an empty one gets its own message.
        String[][] cases = {
                {"", "Akola", "Maharashtra", "", "9822012345", "tilName", "Please Enter Name"},
                {"Suresh", "", "Maharashtra", "", "9822012345", "tilCity", "Please Enter City"},
                {"Suresh", "Akola", "", "", "9822012345", "tilState", "Please Enter State"},
                {"Suresh", "Akola", "Maharashtra", "suresh@", "9822012345", "tilEmail", "Please Enter Valid Email ID."},
                {"Suresh", "Akola", "Maharashtra", "", "", "tilMobile", "Please Enter Mobile No."},
                {"Suresh", "Akola", "Maharashtra", "", "98220123", "tilMobile", "Please Enter Valid Mobile No."},
        };
        for (String[] c : cases) {
            RegisterGuestActivity screen = open("490154203237518");
            fill(screen, c[0], c[1], c[2], c[3], c[4]);
            // The layout id is looked up by name at run time so the table can hold it as text.
            int layout = screen.getResources().getIdentifier(c[5], "id", screen.getPackageName());
            assertEquals(c[6], ((TextInputLayout) screen.findViewById(layout)).getError().toString());
            // The progress bar staying GONE shows that no request was started.
            assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        }
        // The guest user still has app user id -1 after every case, so no submission stored a
        // user.
        assertEquals(-1, AppPreferences.getGuestUser(app).getAppUserId());
    }

    @Test
    public void refusedRegistrationShowsTheServersMessage() {
        // The server already knows KNOWN_IMEI and refuses to register it again.
        RegisterGuestActivity screen = open(KNOWN_IMEI);
        fill(screen, "Ramesh Patel", "Rajkot", "Gujarat", "ramesh@example.com", "");
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sign Up Error", shadowOf(dialog).getTitle().toString());
        assertEquals("This device is already registered.", shadowOf(dialog).getMessage().toString());
        // The read defaults to true, so only a stored false passes: the flag was written as false,
        // not merely left unset.
        assertEquals(false, AppSettings.getSettings(app, "user_registered", true));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Only VISIBLE fails, so either GONE or INVISIBLE passes.
        assertTrue(screen.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
    }
}
