/*
 * Walks the News flow through real screens: each test starts from MainActivity, clicks the News
 * navigation item, waits with idleUntil for rows to appear, and then follows whichever activity
 * the last click asked to start by building it from the recorded intent. follow, rowWith and
 * picture are the shared tools. follow checks the started class before creating the activity,
 * rowWith climbs from a text view to its RecyclerView row, and picture reduces an ImageView's
 * drawable to its intrinsic size so tests can wait for an image to load. The tests check row
 * contents, which optional parts are visible, HTML rendering, image zoom, PDF download, the
 * upcoming-events date layout, and the offline case where nothing is fetched.
 */
package com.solsavan.icalindia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The News page, a category's news with its details, image and PDF, and the upcoming list, each
 * reached as a user would: the News item of MainActivity's bottom navigation, then taps.
 */
public class NewsTest extends AppTestCase {

    /** MainActivity, with the permissions its first tab asks for, showing its News page. */
    private MainActivity newsPage() {
        MainActivity main = startMain().get();
        // Clicking the navigation item is the way the News page is reached here, as a user would
        // reach it.
        main.findViewById(R.id.navigation_news).performClick();
        return main;
    }

    /** Taps a category on the News page once the categories are shown. */
    private static void tapCategory(MainActivity main, String category) {
        // The categories arrive asynchronously, so the wait must come first; rowWith fails its
        // assertion on text that is not yet shown.
        idleUntil(() -> viewWithText(main, category) != null);
        rowWith(main, category).performClick();
    }

    /** The News page's category, tapped, with its news shown. */
    private NewsMasterActivity newsOf(String category, String firstTitle) {
        MainActivity main = newsPage();
        tapCategory(main, category);
        // The category tap only records an intent; follow builds NewsMasterActivity from it, and
        // the wait for firstTitle ensures its news list is loaded before the activity is returned.
        NewsMasterActivity news = follow(main, NewsMasterActivity.class);
        idleUntil(() -> viewWithText(news, firstTitle) != null);
        return news;
    }

    /** The screen that from asked to open, which must be of the expected kind, created and shown. */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the recorded intent, so a second call for the same click
        // returns the next intent or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the recorded intent, so
        // extras such as image_url reach it.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The list row that shows the text. */
    private static View rowWith(Activity activity, String text) {
        View view = viewWithText(activity, text);
        assertNotNull("not shown: " + text, view);
        // The text must sit inside a RecyclerView; the loop stops at the view whose parent is the
        // list, which is the row holding every field the tests look up by id.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static boolean shown(View row, int id) {
        // isShown is false if this view or any ancestor is not VISIBLE, so a part hidden through
        // its container also counts as not shown.
        return row.findViewById(id).isShown();
    }

    /** The size of the picture an image view shows, as "width x height", or "none". */
    private static String picture(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A view with no drawable gives "none"; a loaded picture gives its size, such as "240 x
        // 140", which the tests wait for.
        return drawable == null ? "none" : drawable.getIntrinsicWidth() + " x " + drawable.getIntrinsicHeight();
    }

    @Test
    public void newsPageListsTheCategoriesWithTheirMaster() {
        MainActivity main = newsPage();
        idleUntil(() -> viewWithText(main, "Market News") != null);
        // Each pair holds a category title and the master label its row must show in
        // txtMasterCategory.
        String[][] rows = {{"Market News", "News"}, {"Government Circulars", "Circulars"}, {"Upcoming Events", "Upcoming"}};
        for (String[] row : rows) {
            TextView master = rowWith(main, row[0]).findViewById(R.id.txtMasterCategory);
            assertEquals(row[1], master.getText().toString());
            assertTrue(master.isShown());
        }
    }

    @Test
    public void newsPageOfflineShowsOnlyItsToast() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the state the app reads as having no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = newsPage();
        // The toast is already there right after the page opens, before any idling.
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500); // time enough for an answer, had anything been asked
        // Idling after the sleep runs anything posted back to the main thread, so an answer that
        // had arrived would have filled the list by now.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(viewWithText(main, "Market News"));
        RecyclerView categories = main.findViewById(R.id.rvNewsCategories);
        // No adapter at all, rather than an empty one, shows the list was never filled.
        assertNull(categories.getAdapter());
        assertFalse(main.findViewById(R.id.progressBar).isShown());
        // Exactly one toast shows the offline check ran once and nothing raised another.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void categoryOpensItsNewsWithTitleShortDescriptionAndDate() {
        NewsMasterActivity news = newsOf("Market News", "Arrivals rise in Gujarat");
        View first = rowWith(news, "Arrivals rise in Gujarat");
        assertEquals("Daily arrivals crossed 40,000 bales this week.",
                ((TextView) first.findViewById(R.id.txtShortDescription)).getText().toString());
        // Dates are shown as day/month/year.
        assertEquals("17/12/2026", ((TextView) first.findViewById(R.id.txtDatePublished)).getText().toString());
        View second = rowWith(news, "Export enquiries steady");
        assertEquals("Buyers from Bangladesh and Vietnam kept asking for new crop.",
                ((TextView) second.findViewById(R.id.txtShortDescription)).getText().toString());
        assertEquals("16/12/2026", ((TextView) second.findViewById(R.id.txtDatePublished)).getText().toString());
        assertFalse(news.findViewById(R.id.progressBar).isShown());
    }

    @Test
    public void readMoreOpensTheDetailsWithTheHtmlRendered() {
        NewsMasterActivity news = newsOf("Market News", "Arrivals rise in Gujarat");
        // Read More is a view inside the row, found by id, not the row itself.
        rowWith(news, "Arrivals rise in Gujarat").findViewById(R.id.txtReadMore).performClick();
        NewsDetailsActivity details = follow(news, NewsDetailsActivity.class);

        assertNotNull(viewWithText(details, "Arrivals rise in Gujarat"));
        assertNotNull(viewWithText(details, "17/12/2026"));
        TextView body = details.findViewById(R.id.txtLongDescription);
        String text = body.getText().toString();
        // trim drops whitespace the HTML rendering leaves at either end; the blank line between
        // the sentences stays, so the paragraph break survives.
        assertEquals("Daily cotton arrivals in Gujarat crossed 40,000 bales this week as picking gathered pace.\n\n"
                + "Mills kept buying steadily.", text.trim());
        Spanned spanned = (Spanned) body.getText();
        // Exactly one bold span is expected, and its start and end offsets in the plain text must
        // cover "40,000 bales".
        StyleSpan[] styles = spanned.getSpans(0, spanned.length(), StyleSpan.class);
        assertEquals(1, styles.length);
        assertEquals(Typeface.BOLD, styles[0].getStyle());
        assertEquals("40,000 bales", text.substring(spanned.getSpanStart(styles[0]), spanned.getSpanEnd(styles[0])));

        // the details show the image too, and it opens the zoom screen
        ImageView image = details.findViewById(R.id.imgNews);
        // The image loads asynchronously; waiting for the 240 x 140 size confirms the served
        // picture has reached the view.
        idleUntil(() -> picture(image).equals("240 x 140"));
        image.performClick();
        ImageZoomActivity zoom = follow(details, ImageZoomActivity.class);
        ImageView zoomed = zoom.findViewById(R.id.imgNoteImage);
        idleUntil(() -> picture(zoomed).equals("240 x 140"));
    }

    @Test
    public void imageOpensTheZoomScreen() {
        NewsMasterActivity news = newsOf("Market News", "Arrivals rise in Gujarat");
        ImageView image = rowWith(news, "Arrivals rise in Gujarat").findViewById(R.id.imgNews);
        idleUntil(() -> picture(image).equals("240 x 140"));
        image.performClick();

        ImageZoomActivity zoom = follow(news, ImageZoomActivity.class);
        // The zoom screen receives the full image address: the configured API base URL followed by
        // the file path under ical/files.
        assertEquals(app.getString(R.string.api_base_url) + "ical/files/cotton.png", zoom.getIntent().getStringExtra("image_url"));
        ImageView zoomed = zoom.findViewById(R.id.imgNoteImage);
        idleUntil(() -> picture(zoomed).equals("240 x 140"));
        assertTrue(zoomed.isShown());
    }

    @Test
    public void pdfButtonDownloadsThePdfAndOpensItInAViewer() throws Exception {
        NewsMasterActivity news = newsOf("Market News", "Arrivals rise in Gujarat");

        // A download cut off partway opens nothing, and what it got is not kept as the PDF.
        try (AutoCloseable cutOff = cutOffDownloads()) {
            rowWith(news, "Arrivals rise in Gujarat").findViewById(R.id.btnDownload).performClick();
            // The click opens a progress dialog; taking it right after the click lets the wait
            // below see when the failed download dismisses it.
            Dialog progress = ShadowDialog.getLatestDialog();
            idleUntil(() -> !progress.isShowing());
            // No viewer was asked for after the cut-off download.
            assertNull(shadowOf(news).getNextStartedActivity());
        }
        // The same button, now with downloads working, has to fetch the file again instead of
        // opening the partial one.
        rowWith(news, "Arrivals rise in Gujarat").findViewById(R.id.btnDownload).performClick();

        // A one-element array lets the lambda store the intent it finds, so the wait both polls
        // and captures in one step.
        Intent[] chooser = new Intent[1];
        idleUntil(() -> (chooser[0] = shadowOf(news).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser wraps the actual VIEW intent in EXTRA_INTENT.
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        Uri uri = view.getData();
        // A content URI under the app's provider authority, with read permission granted, is what
        // lets another app open the PDF; a plain file path would not carry that grant.
        assertEquals("content", uri.getScheme());
        assertEquals("com.solsavan.icalindia.provider", uri.getAuthority());
        assertEquals("/external_files/ICAL/News/weekly_report.pdf", uri.getPath());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider itself reports the PDF MIME type for this URI.
        assertEquals("application/pdf", app.getContentResolver().getType(uri));

        // the provider's external_files root is external storage, where the file is the PDF the
        // server serves
        File downloaded = new File(Environment.getExternalStorageDirectory(), "ICAL/News/weekly_report.pdf");
        // The file the test server serves is read from the working directory and must match the
        // download byte for byte.
        byte[] served = Files.readAllBytes(new File("stubs/data/files/weekly_report.pdf").toPath());
        assertArrayEquals(served, Files.readAllBytes(downloaded.toPath()));

        // a second tap opens the file already downloaded
        rowWith(news, "Arrivals rise in Gujarat").findViewById(R.id.btnDownload).performClick();
        // The first chooser was already consumed, so this capture is the new one; its wrapped URI
        // must equal the first.
        idleUntil(() -> (chooser[0] = shadowOf(news).getNextStartedActivity()) != null);
        Intent again = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, again.getData());
    }

    @Test
    public void readMoreImageAndPdfShowOnlyWhereTheNewsHasThem() {
        // long description, image and PDF
        NewsMasterActivity news = newsOf("Market News", "Arrivals rise in Gujarat");
        View full = rowWith(news, "Arrivals rise in Gujarat");
        // Waiting for the image first means visibility is checked after loading has finished.
        idleUntil(() -> picture(full.findViewById(R.id.imgNews)).equals("240 x 140"));
        assertTrue(shown(full, R.id.txtReadMore));
        assertTrue(shown(full, R.id.imgNews));
        assertTrue(shown(full, R.id.btnDownload));

        // none of them
        View bare = rowWith(news, "Export enquiries steady");
        assertFalse(shown(bare, R.id.txtReadMore));
        assertFalse(shown(bare, R.id.imgNews));
        assertFalse(shown(bare, R.id.btnDownload));

        // a PDF only
        NewsMasterActivity circulars = newsOf("Government Circulars", "MSP procurement circular");
        // The circulars category supplies an item that has only a PDF.
        View pdfOnly = rowWith(circulars, "MSP procurement circular");
        assertFalse(shown(pdfOnly, R.id.txtReadMore));
        assertFalse(shown(pdfOnly, R.id.imgNews));
        assertTrue(shown(pdfOnly, R.id.btnDownload));
    }

    @Test
    public void upcomingCategoryShowsMonthOverDay() {
        MainActivity main = newsPage();
        tapCategory(main, "Upcoming Events");
        UpcomingActivity upcoming = follow(main, UpcomingActivity.class);
        // Waits until the rows are loaded before reading them.
        idleUntil(() -> viewWithText(upcoming, "Cotton Association AGM") != null);

        View agm = rowWith(upcoming, "Cotton Association AGM");
        // The date column puts the short month name above the two-digit day, split by a newline,
        // so March 5 shows as "Mar\n05".
        assertEquals("Mar\n05", ((TextView) agm.findViewById(R.id.txtDate)).getText().toString());
        assertEquals("Annual general meeting in Mumbai.", ((TextView) agm.findViewById(R.id.txtDescription)).getText().toString());
        View expo = rowWith(upcoming, "Textile expo");
        assertEquals("Jan\n18", ((TextView) expo.findViewById(R.id.txtDate)).getText().toString());
        assertEquals("Three days of machinery and yarn.", ((TextView) expo.findViewById(R.id.txtDescription)).getText().toString());
    }
}
