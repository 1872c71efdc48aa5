/*
 * Checks MainActivity's navigation, back handling, sharing, future market page and update dialog.
 * start() launches it on the known device and waits for a new VersionCheck log entry, so the
 * version check against the test ApiServer has run, and any update dialog is shown, before a test
 * looks. open, tap and sheet let the looper settle after bottom navigation taps, sheet entries and
 * sheet animations, and section reads the tab titles and the classes of the pages the pager shows.
 * The update test changes the version the server reports between starts and compares the dialogs
 * shown before and after each start.
 */
package com.solsavan.icalindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.webkit.WebView;
import android.widget.TextView;

import com.solsavan.icalindia.fragments.FragmentFutureMarket;
import com.solsavan.icalindia.fragments.FragmentMessages;
import com.solsavan.icalindia.fragments.FragmentNews;
import com.solsavan.icalindia.fragments.FragmentSettings;
import com.solsavan.icalindia.fragments.conversion.Conversion;
import com.solsavan.icalindia.fragments.export.ExportForward;
import com.solsavan.icalindia.fragments.export.ExportReverse;
import com.solsavan.icalindia.fragments.iceparity.MCX;
import com.solsavan.icalindia.fragments.iceparity.PhysicalCotton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTestCase {

    private MainActivity start() {
        // Log entries pile up across starts within a test, so the count before this start is kept
        // and the wait is for it to grow.
        int checks = ShadowLog.getLogsForTag("VersionCheck").size();
        MainActivity main = startMain().get();
        idleUntil(() -> ShadowLog.getLogsForTag("VersionCheck").size() > checks);
        return main;
    }

    /** The tab titles, and the pages the pager holds, by class. */
    private static List<Object> section(MainActivity main) {
        return tabsAndPages(main.findViewById(R.id.tabCommon), main.getSupportFragmentManager());
    }

    /** Taps a bottom navigation item and lets what it opens settle. */
    private static void open(MainActivity main, int item) {
        main.findViewById(item).performClick();
        // A second of looper time lets sheet animations and fragment changes finish.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(MainActivity main, String entry) {
        viewWithText(main, entry).performClick();
        shadowOf(main.getMainLooper()).idle();
    }

    private static int sheet(MainActivity main, int id) {
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The state is read only after the animation has had time to end.
        return BottomSheetBehavior.from(main.findViewById(id)).getState();
    }

    @Test
    public void navigationAndSheetsOpenEachSectionWithItsOwnPages() {
        MainActivity main = start();
        // A fresh start shows the home section: two tabs and their two pages.
        assertEquals(Arrays.asList("Market Updates", "Future Market", FragmentMessages.class, FragmentFutureMarket.class), section(main));

        open(main, R.id.navigation_news);
        assertEquals(Arrays.asList("News", FragmentNews.class), section(main));

        open(main, R.id.navigation_calculator);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet(main, R.id.calculator_bottomsheet_menu));
        tap(main, "Exports");
        // Picking an entry collapses the calculator sheet again.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet(main, R.id.calculator_bottomsheet_menu));
        assertEquals(Arrays.asList("Export Forward", "Export Reverse", ExportForward.class, ExportReverse.class), section(main));

        open(main, R.id.navigation_calculator);
        tap(main, "Conversion");
        assertEquals(Arrays.asList("Conversion", Conversion.class), section(main));

        open(main, R.id.navigation_calculator);
        tap(main, "ICE Parity");
        assertEquals(Arrays.asList("Physical Cotton", "MCX", PhysicalCotton.class, MCX.class), section(main));

        open(main, R.id.navigation_more);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet(main, R.id.bottom_sheet_menu));
        tap(main, "Settings");
        assertEquals(Arrays.asList("Settings", FragmentSettings.class), section(main));

        open(main, R.id.navigation_calculator);
        tap(main, "Staple Conversion");
        // Staple Conversion starts a separate activity instead of filling the pager.
        assertEquals(StapleConversionChart.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesASheetFirstThenReturnsHomeThenLeaves() {
        MainActivity main = start();
        open(main, R.id.navigation_more);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet(main, R.id.bottom_sheet_menu));
        // With a sheet open, back only collapses it.
        main.onBackPressed();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet(main, R.id.bottom_sheet_menu));
        assertFalse(main.isFinishing());

        open(main, R.id.navigation_calculator);
        tap(main, "Conversion");
        // From a section other than home, back returns to the home tabs without finishing.
        main.onBackPressed();
        shadowOf(main.getMainLooper()).idle();
        assertEquals(Arrays.asList("Market Updates", "Future Market", FragmentMessages.class, FragmentFutureMarket.class), section(main));
        assertFalse(main.isFinishing());

        open(main, R.id.navigation_news);
        main.onBackPressed();
        shadowOf(main.getMainLooper()).idle();
        assertEquals("Market Updates", section(main).get(0));
        assertFalse(main.isFinishing());

        // On the home section, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareSendsTheAppsLinkAndAboutUsShowsItsTextAndVersion() {
        MainActivity main = start();
        open(main, R.id.navigation_more);
        tap(main, "Share");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a plain send whose text holds the app's store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.solsavan.icalindia"));

        open(main, R.id.navigation_more);
        tap(main, "About Us");
        Intent about = shadowOf(main).getNextStartedActivity();
        AboutUs aboutUs = Robolectric.buildActivity(AboutUs.class, about).setup().get();
        // viewWithText matches whole texts only, so the About Us text must sit in one shown view.
        assertTrue(viewWithText(aboutUs, aboutUs.getString(R.string.text_about_us)) != null);
        assertEquals("Version 1.0", ((TextView) aboutUs.findViewById(R.id.txtVersion)).getText().toString());
    }

    @Test
    public void futureMarketLoadsTheFuturesPageFromItsSetting() throws Exception {
        MainActivity main = start();
        WebView web = main.findViewById(R.id.webFutureMarket);
        String address = main.getString(R.string.future_market_url);
        assertEquals(address, shadowOf(web).getLastLoadedUrl());
        // The configured address is fetched here as well, to check that the page the WebView was
        // told to load holds the cotton futures.
        try (InputStream page = new URL(address).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("Cotton Futures"));
        }
    }

    /** The update dialog the last start showed, or null when it showed none. */
    private static AlertDialog dialogOf(int before) {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs from earlier starts are skipped by count, and the newest one after them is taken
        // as this start's update dialog.
        return shown.size() > before ? (AlertDialog) shown.get(shown.size() - 1) : null;
    }

    private static String buttons(AlertDialog dialog) {
        return dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "/" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText();
    }

    @Test
    public void updateDialogFollowsTheVersionRules() {
        int before = ShadowDialog.getShownDialogs().size();
        start();
        // With the server's default version the start shows no dialog.
        assertEquals(null, dialogOf(before));

        // A newer version with flag "0" is an optional update, offered with Update and Later.
        server.setAppVersion("1.1", "0");
        before = ShadowDialog.getShownDialogs().size();
        start();
        AlertDialog optional = dialogOf(before);
        assertEquals("Update/Later", buttons(optional));
        // Later remembers 1.1, so the next start offers nothing.
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(optional.isShowing());

        before = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals("Later keeps 1.1 from being offered again", null, dialogOf(before));

        // A version newer than the one declined is offered again.
        server.setAppVersion("1.2", "0");
        before = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals("Update/Later", buttons(dialogOf(before)));

        // Flag "1" makes the update compulsory, offered with Update and Exit.
        server.setAppVersion("1.3", "1");
        for (int i = 0; i < 2; i++) {
            before = ShadowDialog.getShownDialogs().size();
            MainActivity main = start();
            AlertDialog compulsory = dialogOf(before);
            assertEquals("Update/Exit", buttons(compulsory));
            // Update opens the store page through a market Uri, yet the dialog stays shown, and
            // the loop checks it comes back on the next start, unlike a declined optional one.
            compulsory.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals("market://details?id=com.solsavan.icalindia", shadowOf(main).getNextStartedActivity().getDataString());
            assertTrue(compulsory.isShowing());
        }
    }
}
