/*
 * Checks the Settings page opened from MainActivity's More sheet: the font size dialog and the
 * silent switch keep their choice, the home page's message list takes the chosen size, and a
 * second MainActivity reads both back. openSettings builds a new activity each time, so the last
 * checks show the values were stored, not just left in views.
 */
package com.solsavan.icalindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class FragmentSettingsTest extends AppTestCase {

    /** Opens Settings from the More sheet of a new MainActivity. */
    private MainActivity openSettings() {
        MainActivity main = startMain().get();
        main.findViewById(R.id.navigation_more).performClick();
        // The sheet expands by animation, so a second of looper time passes before its Settings
        // entry is shown to viewWithText.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        viewWithText(main, "Settings").performClick();
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    private static AlertDialog openFontSizes(MainActivity main) {
        main.findViewById(R.id.lnrChangeFontSize).performClick();
        shadowOf(main.getMainLooper()).idle();
        // The dialog is taken from Robolectric's record of the latest one shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static AlertDialog chooseFontSize(MainActivity main, int choice) {
        AlertDialog dialog = openFontSizes(main);
        shadowOf(dialog).clickOnItem(choice);
        return dialog;
    }

    @Test
    public void fontSizeAndSilentSwitchAreSavedAndSurviveARestart() {
        MainActivity main = openSettings();
        TextView current = main.findViewById(R.id.txtCurrentFontSize);
        assertEquals("Font Size 16", current.getText().toString());
        // Save without a tap keeps the preselected (stored) size.
        openFontSizes(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Font Size 16", current.getText().toString());

        chooseFontSize(main, 3).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Font Size 18", current.getText().toString());
        // Saving again without a tap keeps 18, so the dialog preselects whatever size was last
        // stored.
        openFontSizes(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Font Size 18", current.getText().toString());

        AlertDialog cancelled = chooseFontSize(main, 0);
        // Cancel closes the dialog and drops the picked item, so the size stays 18.
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(cancelled.isShowing());
        assertEquals("Font Size 18", current.getText().toString());

        Switch silent = main.findViewById(R.id.swSilent);
        assertFalse(silent.isChecked());
        silent.performClick();

        main.findViewById(R.id.navigation_home).performClick();
        shadowOf(main.getMainLooper()).idle();
        RecyclerView messages = main.findViewById(R.id.rvNotifications);
        // The messages come from the test ApiServer, so the looper runs until the list has rows.
        idleUntil(() -> messages.getChildCount() > 0);
        for (int i = 0; i < messages.getChildCount(); i++) {
            // sp turns 18 into pixels as setTextSize reads it, and 0.01 allows for float rounding.
            assertEquals(sp(18), ((TextView) messages.getChildAt(i).findViewById(R.id.txtMessage)).getTextSize(), 0.01f);
        }

        main = openSettings();
        assertEquals("Font Size 18", ((TextView) main.findViewById(R.id.txtCurrentFontSize)).getText().toString());
        assertTrue(((Switch) main.findViewById(R.id.swSilent)).isChecked());
    }
}
