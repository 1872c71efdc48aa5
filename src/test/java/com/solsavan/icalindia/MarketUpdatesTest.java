/*
 * Drives the Market Updates screens under Robolectric and checks what a user would see: the sync
 * strip, the rows of the message list, favourites, delete, file downloads, font size and the image
 * zoom screen. Each test starts MainActivity, waits with idleUntil until a condition on the views
 * holds, then taps views and checks the views, dialogs, toasts, started intents and the rows of
 * tbl_notifications. Rows are found by their title among the RecyclerView's children that are
 * shown, so a test can only touch a row after the sync has ended and the list is laid out. The
 * database is read through a fresh DatabaseHelper on each query, which is closed again afterwards.
 */
package com.solsavan.icalindia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.icalindia.adapters.NotificationAdapter;
import com.solsavan.icalindia.components.TouchImageView;
import com.solsavan.icalindia.db.DatabaseHelper;
import com.solsavan.icalindia.pojo.NotificationModel;
import com.solsavan.icalindia.sharedprefs.AppPreferences;
import com.solsavan.icalindia.sharedprefs.FontSizeSharedPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Market Updates end to end against the API server's stand-in: the sync run by MainActivity, the
 * list in FragmentMessages, favourites, delete, attached files and the image zoom screen. The
 * screen is tall enough for all five seed rows (101..105) to be laid out at once.
 */
@Config(qualifiers = "w360dp-h2400dp")
public class MarketUpdatesTest extends AppTestCase {

    /**
     * Titles of the five seeded messages in the order the list shows them; index i belongs to id
     * 105 - i, as the start test checks against storedIds.
     */
    private static final String[] SEED_TITLES_NEWEST_FIRST = {
            "Market summary", "Circular with photo", "Weekly report", "Crop photo", "Opening rates"};

    /**
     * Folder in which a downloaded file is expected to be saved, under the external storage root.
     */
    private File downloads;

    /**
     * Runs before each test, so the checks on the saved copy use the storage root of the current
     * run.
     */
    @Before
    public void downloadFolder() {
        downloads = new File(Environment.getExternalStorageDirectory(), "ICAL");
    }

    // ---- one test for each job ----

    @Test
    public void startShowsTheStripWhileSyncingThenListsTheStoredMessagesNewestFirst() {
        // Declared outside the lock so that the activity is still in reach once the lock is
        // released.
        MainActivity main;
        // The stand-in answers under its own lock: held, the sync's answer waits.
        synchronized (server) {
            // Started while the lock is held, so the strip, its text and the still-empty table are
            // seen before any sync answer can be stored.
            main = startMain().get();
            assertEquals(View.VISIBLE, main.lnrSyncProgress.getVisibility());
            assertNotNull(viewWithText(main, "Syncing market updates..."));
            assertEquals(Collections.emptyList(), storedIds());
        }
        MainActivity synced = main;
        // Both conditions are needed: the strip may hide before the rows are laid out, and the
        // rows may appear before the strip hides.
        idleUntil(() -> synced.lnrSyncProgress.getVisibility() == View.GONE && titles(synced).size() == 5);

        // storedIds sorts by _id descending, so this checks which rows exist, not the order in
        // which they were inserted.
        assertEquals(List.of(105, 104, 103, 102, 101), storedIds());
        assertEquals(List.of(SEED_TITLES_NEWEST_FIRST), titles(main));
        // The last sync id becomes the highest id fetched, 105 here, and later syncs start from
        // it.
        assertEquals(105, AppPreferences.getLastSyncId(app));
    }

    @Test
    public void rowsShowEachTypeWithDateBoldTextReadMoreAndLink() {
        MainActivity main = startSynced();

        // For a type 0 row the asterisks are dropped from the text and the part between them is
        // bold.
        View text = row(main, "Opening rates"); // type 0, with an extra link and *bold*
        assertEquals("15/12/2026 09:30 AM", textOf(text, R.id.txtNotificationDate));
        assertEquals("Shankar-6 Rs 55,200 per candy, steady.", textOf(text, R.id.txtMessage));
        assertEquals(List.of("Rs 55,200"), boldParts(text.findViewById(R.id.txtMessage)));
        // The image view exists in this row but is hidden, while the null below means this row's
        // layout has no download button at all.
        assertFalse(text.findViewById(R.id.imgNotification).isShown());
        assertNull(text.findViewById(R.id.btnDownload));

        View image = row(main, "Crop photo"); // type 1
        assertTrue(image.findViewById(R.id.imgNotification).isShown());
        assertFalse(image.findViewById(R.id.txtExtraLink).isShown());
        assertEquals("15/12/2026 02:05 PM", textOf(image, R.id.txtNotificationDate));

        // The extra link here is the string "null", and its link view is expected to be hidden.
        View file = row(main, "Weekly report"); // type 2, extra link "null"
        assertEquals("The weekly report is attached.", textOf(file, R.id.txtMessage));
        assertEquals(List.of("weekly report"), boldParts(file.findViewById(R.id.txtMessage)));
        assertEquals("Download", textOf(file, R.id.btnDownload));
        // resourceOf gives the resource id the icon was created from, so the file-type icon is
        // checked by id, not by its pixels.
        assertEquals(R.drawable.pdf, resourceOf(((ImageView) file.findViewById(R.id.imgNotificationType)).getDrawable()));
        assertFalse(file.findViewById(R.id.txtExtraLink).isShown());
        // A file-only row has no image view at all.
        assertNull(file.findViewById(R.id.imgNotification));

        View both = row(main, "Circular with photo"); // type 3
        assertTrue(both.findViewById(R.id.imgNotification).isShown());
        assertTrue(both.findViewById(R.id.btnDownload).isShown());
        assertEquals(R.drawable.doc, resourceOf(((ImageView) both.findViewById(R.id.imgNotificationType)).getDrawable()));
        assertEquals("16/12/2026 05:45 PM", textOf(both, R.id.txtNotificationDate));

        // A message longer than the trim length (200) ends in "...Read More"; a tap shows it whole.
        TextView summary = row(main, "Market summary").findViewById(R.id.txtMessage);
        // The text is longer than the trim length, so the row starts out cut short.
        String whole = "Prices held firm across Gujarat and Maharashtra today as mills bought steadily for January"
                + " deliveries, while exporters stayed cautious ahead of the ICE close; arrivals were near 1.6 lakh"
                + " bales all India and the spot basis narrowed by about 50 rupees per candy.";
        // The expected shown text is the first 201 characters, indexes 0 to 200, followed by the
        // "...Read More" suffix.
        assertEquals(whole.substring(0, 201) + "...Read More", summary.getText().toString());
        summary.performClick();
        assertEquals(whole, summary.getText().toString());

        // The extra link opens a browser intent.
        row(main, "Opening rates").findViewById(R.id.txtExtraLink).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each later call only
        // sees activities started after it.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://www.example.com/rates"), browser.getData());
    }

    @Test
    public void tappingAnImageOpensTheZoomScreenWhichShowsItAndZooms() {
        MainActivity main = startSynced();
        ImageView listImage = row(main, "Crop photo").findViewById(R.id.imgNotification);
        // Waits until both list images have loaded before anything is tapped.
        imagesShown(main);

        listImage.performClick();
        Intent zoom = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        // The extra holds the full address: the api_base_url string followed by the file's
        // relative path.
        assertEquals(app.getString(R.string.api_base_url) + "ical/files/cotton.png", zoom.getStringExtra("image_url"));

        // Builds the zoom screen from the captured intent, the same way the system would start it.
        ImageZoomActivity screen = Robolectric.buildActivity(ImageZoomActivity.class, zoom).setup().get();
        TouchImageView view = screen.findViewById(R.id.imgNoteImage);
        // Waits for the 240x140 bitmap to be shown and for the progress dialog to be dismissed.
        idleUntil(() -> isCottonPng(view.getDrawable()) && !screen.mProgressbar.isShowing());
        float fitted = scaleOf(view);
        // Fitted to the width means 240 times the scale is within 1 px of the view width; a view
        // 720 px wide gives a scale of 3.
        assertEquals("fitted to the screen's width", view.getWidth(), 240 * fitted, 1f);

        pinchOut(view);
        // The pinch spreads the fingers from 100 px to 400 px apart, so the scale must end up more
        // than 1.5 times the fitted one.
        assertTrue("zoomed in: " + scaleOf(view), scaleOf(view) > 1.5f * fitted);

        // The image of a row with both an image and a file opens the same screen.
        row(main, "Circular with photo").findViewById(R.id.imgNotification).performClick();
        assertEquals(ImageZoomActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fileButtonDownloadsWithProgressMarksTheRowAndOpensItThenOpensTheSavedCopy() throws Exception {
        MainActivity main = startSynced();
        // A download cut off partway opens nothing, and what it got is not kept as the file.
        try (AutoCloseable cutOff = cutOffDownloads()) {
            row(main, "Weekly report").findViewById(R.id.btnDownload).performClick();
            Dialog cut = ShadowDialog.getLatestDialog();
            // The dialog closing is the sign that the failed download has finished.
            idleUntil(() -> !cut.isShowing());
            assertNull(shadowOf(main).getNextStartedActivity());
            // Id 103 is the Weekly report row; its downloaded flag must still be "0".
            assertEquals(List.of("0"), column(103, "n_is_downloaded"));
        }

        row(main, "Weekly report").findViewById(R.id.btnDownload).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The first dialog after the tap is the progress dialog, and it is shown right away.
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());

        // A one-slot array lets the lambda keep the intent it polled: getNextStartedActivity
        // removes it, so the call that sees it must also be the one that keeps it.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertFalse(progress.isShowing());
        // The started intent is a chooser; the viewer intent is taken out of it.
        Intent view = viewerIntent(started[0]);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.solsavan.icalindia.provider", view.getData().getAuthority());
        // A content URI under the app's provider authority, with the read grant set, lets the
        // viewer that is picked read the file.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file the server sends, read from the stubs folder relative to the working directory.
        byte[] served = Files.readAllBytes(Paths.get("stubs/data/files/weekly_report.pdf"));
        // The provider must report the same file name and the byte count of the server's copy.
        assertEquals(List.of("weekly_report.pdf", "" + served.length), served(view.getData()));

        File saved = new File(downloads, "weekly_report.pdf");
        // The saved copy must match the server's bytes exactly, and the row stores both the flag
        // and the saved path.
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
        assertEquals(List.of("1", saved.getPath()), column(103, "n_is_downloaded", "n_local_file_uri"));

        // The next tap opens the saved file at once: no dialog, no server needed.
        stubs.ApiServer.stop();
        row(main, "Weekly report").findViewById(R.id.btnDownload).performClick();
        // The latest dialog is still the earlier progress dialog, which shows that no new dialog
        // was opened.
        assertSame(progress, ShadowDialog.getLatestDialog());
        Intent again = viewerIntent(shadowOf(main).getNextStartedActivity());
        assertEquals(view.getData(), again.getData());
        assertEquals("application/pdf", again.getType());

        // After the list is rebuilt the row's button reads Open.
        clickMenu(main, R.id.mnu_view_all);
        idleUntil(() -> "Open".equals(textOf(row(main, "Weekly report"), R.id.btnDownload)));
        assertEquals("Download", textOf(row(main, "Circular with photo"), R.id.btnDownload));
    }

    @Test
    public void rowWithImageAndFileOpensItsDocumentAndTheDownloadAreaOpensAFileToo() throws Exception {
        MainActivity main = startSynced();
        row(main, "Circular with photo").findViewById(R.id.btnDownload).performClick();
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        Intent doc = viewerIntent(started[0]);
        // Each row opens with its own file's type, not that of the row bound last.
        assertEquals("application/msword", doc.getType());
        // Name and size come through the provider, and the size is compared with the document
        // served from the stubs folder.
        assertEquals(List.of("circular.doc", "" + Files.size(Paths.get("stubs/data/files/circular.doc"))), served(doc.getData()));

        // The area around the download button starts the same download and open as the button
        // does.
        row(main, "Weekly report").findViewById(R.id.lnrButtonDownload).performClick();
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals("application/pdf", viewerIntent(started[0]).getType());
    }

    @Test
    public void theFontSizeSavedInSettingsAppliesToTheMessages() {
        // Saved before the activity starts, so the size 22 applies from the first bind.
        FontSizeSharedPreferences.saveFontSize(app, 22, 4);
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        idleUntil(() -> titles(main).size() == 5);
        for (String title : SEED_TITLES_NEWEST_FIRST) {
            // sp converts the size to pixels; a tolerance of 0.01 px allows for float rounding.
            assertEquals(title, sp(22), ((TextView) row(main, title).findViewById(R.id.txtMessage)).getTextSize(), 0.01f);
        }

        // A size changed while the list is away is applied on return.
        controller.pause();
        FontSizeSharedPreferences.saveFontSize(app, 12, 0);
        controller.resume();
        // Waits until one row shows the new size, then checks every row.
        idleUntil(() -> ((TextView) row(main, "Weekly report").findViewById(R.id.txtMessage)).getTextSize() == sp(12));
        for (String title : SEED_TITLES_NEWEST_FIRST) {
            assertEquals(title, sp(12), ((TextView) row(main, title).findViewById(R.id.txtMessage)).getTextSize(), 0.01f);
        }
    }

    // ---- the rules ----

    @Test
    public void favouritesToggleSurviveARestartFilterTheListAndOutliveClearAll() {
        // Taps in order: Opening rates on, Crop photo on, Weekly report on, Crop photo off, so ids
        // 103 and 101 stay favourites.
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        idleUntil(() -> titles(main).size() == 5);
        assertEquals(R.drawable.ic_star_border_grey_700_18dp, starOf(main, "Opening rates"));

        row(main, "Opening rates").findViewById(R.id.tgFavorite).performClick();
        assertEquals("Added To Favorite Messages.", ShadowToast.getTextOfLatestToast());
        row(main, "Crop photo").findViewById(R.id.tgFavorite).performClick();
        row(main, "Weekly report").findViewById(R.id.tgFavorite).performClick();
        row(main, "Crop photo").findViewById(R.id.tgFavorite).performClick();
        assertEquals("Removed From Favorite Messages.", ShadowToast.getTextOfLatestToast());
        // The condition is always true; the call is made only for the idling it does before the
        // stars are read.
        idleUntil(() -> true);
        assertEquals(R.drawable.ic_star_grey_700_18dp, starOf(main, "Opening rates"));
        assertEquals(R.drawable.ic_star_border_grey_700_18dp, starOf(main, "Crop photo"));
        assertEquals(List.of(103, 101), favouriteIds());

        // A restart keeps them.
        controller.pause().stop().destroy();
        MainActivity restarted = startSynced();
        assertEquals(R.drawable.ic_star_grey_700_18dp, starOf(restarted, "Opening rates"));
        assertEquals(R.drawable.ic_star_grey_700_18dp, starOf(restarted, "Weekly report"));
        assertEquals(R.drawable.ic_star_border_grey_700_18dp, starOf(restarted, "Crop photo"));

        // The menu's Favourites shows only favourites, View All all of them.
        clickMenu(restarted, R.id.mnu_favorite);
        idleUntil(() -> titles(restarted).size() == 2);
        // Favourites keep the newest-first order: 103, then 101.
        assertEquals(List.of("Weekly report", "Opening rates"), titles(restarted));
        clickMenu(restarted, R.id.mnu_view_all);
        idleUntil(() -> titles(restarted).size() == 5);
        assertEquals(List.of(SEED_TITLES_NEWEST_FIRST), titles(restarted));

        // Clear All asks, then keeps the favourites.
        clickMenu(restarted, R.id.mnu_clear_all);
        AlertDialog confirm = latestAlert();
        assertEquals("Confirmation", shadowOf(confirm).getTitle().toString());
        // Confirming Clear All removes every row except the favourites, in the list and in the
        // table.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> titles(restarted).size() == 2);
        assertFalse(confirm.isShowing());
        assertEquals("Successfully cleared all messages.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Weekly report", "Opening rates"), titles(restarted));
        assertEquals(List.of(103, 101), storedIds());
    }

    @Test
    public void deleteAsksThenRemovesANonFavouriteAndRefusesAFavourite() {
        MainActivity main = startSynced();
        // Waits until both images have loaded before any delete is tried.
        imagesShown(main);

        // No keeps the message.
        row(main, "Market summary").findViewById(R.id.imgDeleteNote).performClick();
        AlertDialog ask = latestAlert();
        assertEquals("Are you sure want to delete?", shadowOf(ask).getMessage().toString());
        // Choosing No closes the question, and all five rows stay stored.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(ask.isShowing());
        assertEquals(5, storedIds().size());

        // Yes removes it from the list and the database.
        row(main, "Market summary").findViewById(R.id.imgDeleteNote).performClick();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Messages deleted successfully.", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> titles(main).size() == 4);
        assertEquals(List.of("Circular with photo", "Weekly report", "Crop photo", "Opening rates"), titles(main));
        // Id 105 is gone from the table as well as from the list.
        assertEquals(List.of(104, 103, 102, 101), storedIds());

        // The rows below moved up one place; deleting one of them removes that one.
        row(main, "Crop photo").findViewById(R.id.imgDeleteNote).performClick();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> titles(main).size() == 3);
        assertEquals(List.of("Circular with photo", "Weekly report", "Opening rates"), titles(main));
        assertEquals(List.of(104, 103, 101), storedIds());

        // A favourite can't be deleted: a toast, no question.
        row(main, "Weekly report").findViewById(R.id.tgFavorite).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        row(main, "Weekly report").findViewById(R.id.imgDeleteNote).performClick();
        idleUntil(() -> true);
        assertEquals("Favorite Message cannot be delete.", ShadowToast.getTextOfLatestToast());
        // The same latest dialog as before the tap means that no question was shown.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(List.of("Circular with photo", "Weekly report", "Opening rates"), titles(main));
        assertEquals(List.of(104, 103, 101), storedIds());
    }

    @Test
    public void storageRefusedWithItsReasonToGiveShowsItOnASnackbar() {
        knownDevice();
        // setup runs the activity through its start, which makes the storage permission request
        // checked next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        for (String permission : request.requestedPermissions) {
            // Tells the shadow package manager to report that a reason should be shown for each
            // permission asked for.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // Three denied results, one for each of the three entries the result array has.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Passes once a view shows the permission_text string.
        idleUntil(() -> viewWithText(main, app.getString(R.string.permission_text)) != null);
    }

    @Test
    public void starredTextIsBoldWithoutItsAsterisks() {
        // The asterisks are removed and only the part between them is bold.
        assertEquals("Shankar-6 Rs 55,200 per candy", shown("Shankar-6 *Rs 55,200* per candy"));
        assertEquals(List.of("Rs 55,200"), boldParts(shownView("Shankar-6 *Rs 55,200* per candy")));

        // Several pairs: each between its own asterisks.
        TextView two = shownView("*Kapas* up, *lint* down, *seed* flat");
        assertEquals("Kapas up, lint down, seed flat", two.getText().toString());
        assertEquals(List.of("Kapas", "lint", "seed"), boldParts(two));

        // A lone asterisk stays as it is; so does a pair split across lines.
        assertEquals("5 * 3 bales", shown("5 * 3 bales"));
        assertEquals(List.of(), boldParts(shownView("5 * 3 bales")));
        // A pair split by a newline keeps both its asterisks and adds no bold.
        assertEquals("*first\nsecond*", shown("*first\nsecond*"));

        // "**" only loses its asterisks.
        assertEquals("a  b", shown("a ** b"));
        assertEquals(List.of(), boldParts(shownView("a ** b")));

        // Plain text is untouched.
        assertEquals("No stars here.", shown("No stars here."));
    }

    @Test
    public void syncFetchesOnlyMessagesAboveTheLastSyncedId() throws Exception {
        // A fresh install starts from a last sync id of 0, so the first sync fetches every seeded
        // message.
        assertEquals(0, AppPreferences.getLastSyncId(app));
        ActivityController<MainActivity> first = startMain();
        idleUntil(() -> first.get().lnrSyncProgress.getVisibility() == View.GONE && titles(first.get()).size() == 5);
        assertEquals(105, AppPreferences.getLastSyncId(app));

        // A message deleted here is not fetched again; one published since is.
        row(first.get(), "Opening rates").findViewById(R.id.imgDeleteNote).performClick();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deleted message 101 is gone from the table, while the last sync id stays at 105.
        assertEquals(List.of(105, 104, 103, 102), storedIds());
        first.pause().stop().destroy();
        // Added on the server after the first activity is destroyed, so only the next start can
        // fetch it.
        server.addMessage(new JSONObject().put("message_id", 106).put("title", "Closing rates")
                .put("message", "Shankar-6 closed *Rs 55,400*.").put("c_date", "2026-12-18 17:00:00")
                .put("file_path", "").put("type", "0").put("extra_link", "").put("file_path_2", ""));

        MainActivity second = startSynced();
        // 106 is fetched because it is above 105, and 101 does not return because it is not.
        assertEquals(List.of("Closing rates", "Market summary", "Circular with photo", "Weekly report", "Crop photo"),
                titles(second));
        assertEquals(List.of(106, 105, 104, 103, 102), storedIds());
        assertEquals(106, AppPreferences.getLastSyncId(app));

        // Nothing newer: nothing changes.
        MainActivity third = startSynced();
        // The last sync id is already 106, so the list and the table stay the same.
        assertEquals(5, titles(third).size());
        assertEquals(List.of(106, 105, 104, 103, 102), storedIds());
        assertEquals(106, AppPreferences.getLastSyncId(app));

        // The server out of reach: the strip still hides and the stored list stays.
        stubs.ApiServer.stop();
        MainActivity offline = startSynced();
        assertEquals(5, titles(offline).size());
        assertEquals(106, AppPreferences.getLastSyncId(app));
    }

    // ---- helpers ----

    /** Starts MainActivity and waits for the sync to end and the list to be laid out. */
    private MainActivity startSynced() {
        // Waits in two steps: first for the strip to hide, then for every adapter item to be laid
        // out as a shown row.
        MainActivity main = startMain().get();
        idleUntil(() -> main.lnrSyncProgress.getVisibility() == View.GONE);
        // Equal counts only mean every row is on screen because the configured screen is tall
        // enough for all of them.
        idleUntil(() -> titles(main).size() == list(main).getAdapter().getItemCount());
        return main;
    }

    /** Waits until both rows with an image show it. */
    private static void imagesShown(Activity main) {
        // Both images count as loaded only once the 240x140 bitmap is showing; anything else, such
        // as a placeholder, does not.
        idleUntil(() -> isCottonPng(((ImageView) row(main, "Crop photo").findViewById(R.id.imgNotification)).getDrawable())
                && isCottonPng(((ImageView) row(main, "Circular with photo").findViewById(R.id.imgNotification)).getDrawable()));
    }

    private static RecyclerView list(Activity main) {
        // The RecyclerView that holds the message rows.
        return main.findViewById(R.id.rvNotifications);
    }

    /** The titles of the rows shown, top to bottom. */
    private static List<String> titles(Activity main) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(main);
        // Returns an empty list before the list or its adapter exist, so waiting conditions can be
        // checked before the activity is ready.
        if (list == null || list.getAdapter() == null) {
            return titles;
        }
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children that are shown count, so rows that are hidden are left out.
            if (list.getChildAt(i).isShown()) {
                rows.add(list.getChildAt(i));
            }
        }
        // Sorted by their Y position, so the result follows the screen from top to bottom and does
        // not rely on the order of the children.
        rows.sort((a, b) -> Float.compare(a.getY(), b.getY()));
        for (View row : rows) {
            titles.add(textOf(row, R.id.txtTitle));
        }
        return titles;
    }

    /**
     * Returns the first shown row with this title; if there is none, the error lists the titles
     * that are shown.
     */
    private static View row(Activity main, String title) {
        RecyclerView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.isShown() && title.equals(textOf(row, R.id.txtTitle))) {
                return row;
            }
        }
        throw new AssertionError("no row " + title + " in " + titles(main));
    }

    private static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Collects the text under each bold StyleSpan; text without spans gives an empty list.
     */
    private static List<String> boldParts(TextView view) {
        List<String> parts = new ArrayList<>();
        CharSequence text = view.getText();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (StyleSpan span : spanned.getSpans(0, spanned.length(), StyleSpan.class)) {
                if (span.getStyle() == Typeface.BOLD) {
                    parts.add(text.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());
                }
            }
        }
        return parts;
    }

    /** The message row that the list shows for a text message. */
    private TextView shownView(String message) {
        // Builds a single text message with fixed fields, so only the message text varies from
        // call to call.
        NotificationModel model = new NotificationModel();
        model.setId(1);
        model.setType(0);
        model.setNoteTitle("t");
        model.setNoteMessage(message);
        model.setNoteDate("2026-12-15 09:30:00");
        model.setExtraNotes("");
        model.setNoteImage("");
        // Binds the adapter directly, without an activity: a view holder is made for view type 0
        // with a throwaway parent and bound at position 0.
        NotificationAdapter adapter = new NotificationAdapter(app, new ArrayList<>(List.of(model)));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView.findViewById(R.id.txtMessage);
    }

    private String shown(String message) {
        return shownView(message).getText().toString();
    }

    private static int resourceOf(Drawable drawable) {
        // Reads the resource id the shadow recorded when the drawable was created.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static int starOf(Activity main, String title) {
        // The favourite toggle is an ImageView; its drawable tells the filled star from the empty
        // one.
        return resourceOf(((ImageView) row(main, title).findViewById(R.id.tgFavorite)).getDrawable());
    }

    private static boolean isCottonPng(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The served image is recognised by its 240x140 size; a missing bitmap or any other size
        // counts as not loaded.
        return bitmap != null && bitmap.getWidth() == 240 && bitmap.getHeight() == 140;
    }

    private static float scaleOf(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // MSCALE_X of the 3x3 image matrix is the horizontal scale; the pinch keeps the aspect, so
        // it serves as the zoom level.
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers put down 100 px apart and spread to 400 px apart. */
    private static void pinchOut(View view) {
        long down = SystemClock.uptimeMillis();
        // The fingers stay on the horizontal line through the centre of the view.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        view.dispatchTouchEvent(touch(down, down, MotionEvent.ACTION_DOWN, cx - 50, cy, null, 0));
        // The second finger goes down 10 ms later at cx + 50, so the two fingers start 100 px
        // apart; pointer index 1 is shifted into the action.
        view.dispatchTouchEvent(touch(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 50, cy, cx + 50f, cy));
        for (int step = 1; step <= 10; step++) {
            // Each step moves both fingers 15 px further out: step 1 gives half = 65, and step 10
            // gives 200, or 400 px apart.
            float half = 50 + 15 * step;
            view.dispatchTouchEvent(touch(down, down + 10 + 16L * step, MotionEvent.ACTION_MOVE, cx - half, cy, cx + half, cy));
        }
        // Pointer 1 is lifted first, then pointer 0, closing the gesture in the order the
        // framework expects.
        view.dispatchTouchEvent(touch(down, down + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 200, cy, cx + 200f, cy));
        view.dispatchTouchEvent(touch(down, down + 210, MotionEvent.ACTION_UP, cx - 200, cy, null, 0));
    }

    private static MotionEvent touch(long down, long time, int action, float x0, float y0, Float x1, float y1) {
        // A null x1 makes a one-finger event, and y1 is then ignored.
        int count = x1 == null ? 1 : 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 match the pointer indexes used in the POINTER_DOWN and
            // POINTER_UP actions.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = i == 0 ? y0 : y1;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // After the pointer data, the arguments set meta state, button state, x and y precision,
        // device, edge flags, source and flags; only the precisions are 1, the rest are 0.
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The viewer intent inside the "Open File" chooser. */
    private static Intent viewerIntent(Intent chooser) {
        // Fails unless the intent is a chooser titled "Open File"; the viewer intent is kept in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Open File", chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The name and size of the file that the app's FileProvider serves at uri, as a viewer would see them. */
    private List<String> served(Uri uri) {
        String[] columns = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        // Queries the provider the way a viewer does; the size column is read as a string, so it
        // is compared with the length turned into text.
        try (Cursor cursor = app.getContentResolver().query(uri, columns, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return List.of(cursor.getString(0), cursor.getString(1));
        }
    }

    private static AlertDialog latestAlert() {
        // Waits for an AlertDialog that is showing, not just for any latest dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private List<Integer> storedIds() {
        // All stored ids, newest first, the order the list shows.
        return query("SELECT _id FROM tbl_notifications ORDER BY _id DESC");
    }

    private List<Integer> favouriteIds() {
        // Only rows with the favourite flag set, newest first.
        return query("SELECT _id FROM tbl_notifications WHERE n_favorite = 1 ORDER BY _id DESC");
    }

    private List<Integer> query(String sql) {
        List<Integer> ids = new ArrayList<>();
        // A new helper is opened for each query and closed in finally, so each read sees what has
        // been written so far.
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        } finally {
            db.close();
        }
        return ids;
    }

    private List<String> column(int id, String... names) {
        List<String> values = new ArrayList<>();
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        // Reads the named columns of one row as strings; for example column(103,
        // "n_is_downloaded") gives ["0"] before any download, and the assertion fails if there is
        // no such row.
        try (Cursor cursor = db.query("tbl_notifications", names, "_id=?", new String[]{"" + id}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            for (int i = 0; i < names.length; i++) {
                values.add(cursor.getString(i));
            }
        } finally {
            db.close();
        }
        return values;
    }
}
