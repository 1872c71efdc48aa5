/*
 * Drives the calculator pages inside MainActivity as a user would and checks the exact strings
 * they show. open() starts MainActivity through startMain and taps a calculator sheet entry,
 * storing the controller and activity in fields that every other helper reads, so each test calls
 * it first. Values go in either whole with set or key by key with type, pages switch with tap, and
 * results are read back with text or conversionShown. Sharing is checked through the toast and the
 * intents the activity records, and saved state by recreating the activity or by leaving the
 * calculators and coming back.
 */
package com.solsavan.icalindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The calculators, opened from MainActivity's calculator sheet and typed into as a user would. */
public class CalculatorsTest extends AppTestCase {

    /**
     * Kept so a test can recreate the activity, as after a rotation.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The activity every helper searches; it must be read again from controller after a recreate,
     * which builds a new instance.
     */
    private MainActivity main;

    /** Starts MainActivity with the permissions its first tab asks for and taps a sheet entry. */
    private void open(String entry) {
        controller = startMain();
        main = controller.get();
        // The entry must be visible, since viewWithText matches only shown views whose whole text
        // equals it.
        tap(entry);
    }

    /** Taps the shown text, or the row or tab that holds it. */
    private void tap(String text) {
        View view = viewWithText(main, text);
        // A label inside a sheet row or tab is usually not clickable itself, so the climb stops at
        // the first clickable ancestor, the view that reacts to the tap.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Running the queued main-looper work lets the page switch finish before the test reads
        // any view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the share button of the page that holds the field. */
    private void share(int fieldId) {
        View page = main.findViewById(fieldId);
        // Both pages of a pager section are laid out, each with its own fabShare, so the climb
        // stops at the nearest ancestor holding one; the button tapped is then that of the field's
        // own page, not the first one in the activity.
        while (page.findViewById(R.id.fabShare) == null) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.fabShare).performClick();
    }

    private String text(int id) {
        // Serves input fields and result views alike, since EditText is a TextView.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * setText replaces the whole text in one change, so a field's pattern is checked only against
     * the full value; type, below, has it checked key by key.
     */
    private void set(int id, String value) {
        ((EditText) main.findViewById(id)).setText(value);
    }

    /** Types value key by key, then returns what the field holds. */
    private String type(int id, String value) {
        // Each append is a separate edit, so a key that breaks the field's pattern is rolled back
        // on its own while earlier keys stay; "1.5" in edtEFCottonRate ends as "1.".
        for (char c : value.toCharArray()) {
            ((EditText) main.findViewById(id)).append(String.valueOf(c));
        }
        return text(id);
    }

    /**
     * Fills the fields of both Exports pages at once, which works because both pages are laid out
     * together in the pager.
     */
    private void fillExports() {
        set(R.id.edtEFCottonRate, "50000");
        set(R.id.edtEFExpenses, "1000");
        set(R.id.edtEFExchangeRate, "75");
        set(R.id.edtERExportRateLbs, "80");
        set(R.id.edtERExchangeRate, "75");
        set(R.id.edtERExpenses, "1000");
    }

    /**
     * Fills both ICE Parity pages: Physical Cotton at 47040 and MCX at 30000, each against an ICE
     * future rate of 75 and an exchange rate of 75.
     */
    private void fillIceParity() {
        set(R.id.edtPCCottonRate, "47040");
        set(R.id.edtPCICEFutureRate, "75");
        set(R.id.edtPCExchangeRate, "75");
        set(R.id.edtMCXCottonRate, "30000");
        set(R.id.edtMCXICEFutureRate, "75");
        set(R.id.edtMCXExchangeRate, "75");
    }

    @Test
    public void exportForwardGivesCentsPerLbAndUsdPerKg() {
        open("Exports");
        fillExports();
        // The two results agree: 1.9122 USD/Kg divided by 2.20462 lbs per kg is 0.8673 USD per lb,
        // that is 86.73 Cents/LB.
        assertEquals("86.73", text(R.id.edtEFResultLBs));
        assertEquals("1.9122", text(R.id.edtEFResultKg));
    }

    @Test
    public void exportReverseGivesTheCottonRateFromEitherExportRate() {
        open("Exports");
        tap("Export Reverse");
        fillExports();
        // An 80 Cents/LB rate at 75 is 47040 INR/Candy, as the conversion test shows, and taking
        // off the 1000 expenses leaves 46040.
        assertEquals("46040", text(R.id.edtERResult));

        // The switch moves the rate row from Cents/LB to USD/Kg and relabels txtRate.
        click(R.id.swExportRate);
        assertEquals("USD/Kg", text(R.id.txtRate));
        type(R.id.edtERExportRateKg, "1.75");
        // 80 Cents/LB is 1.7637 USD/Kg, so 1.75 USD/Kg scales 47040 to 46675, and less the 1000
        // expenses that gives 45675.
        assertEquals("45675", text(R.id.edtERResult));
        // Only one of the two export rate fields holds a value; entering the USD/Kg rate empties
        // the Cents/LB one.
        assertEquals("", text(R.id.edtERExportRateLbs));

        // A recreated screen, as after a rotation, lays out the USD/Kg row again.
        controller.recreate();
        // recreate builds a new MainActivity, so main must be read again before any view is looked
        // up.
        main = controller.get();
        assertEquals("USD/Kg 1.75 45675", text(R.id.txtRate) + " " + text(R.id.edtERExportRateKg) + " "
                + text(R.id.edtERResult));
        // The USD/Kg choice itself comes back with the new layout, not only the texts of the
        // fields.
        assertTrue(main.findViewById(R.id.edtERExportRateKg).isShown());
    }

    /** Sets value, then deletes its leading 0, as a user may: the field and its result come back. */
    private void deleteTheLeadingZero(int id, String value, int result) {
        set(id, value);
        // The result is read while the field still holds the full value, before its leading 0 is
        // deleted.
        String shown = text(result);
        ((EditText) main.findViewById(id)).getText().delete(0, 1);
        // The field must show value again, so the page puts the 0 back in front of a text that
        // starts with its point, and the result must be the one computed from the full value;
        // deleting the 0 of "0.75" leaves ".75", which has to come back as "0.75".
        assertEquals(value + " " + shown, text(id) + " " + text(result));
    }

    @Test
    public void aValueLeftStartingWithItsPointStillCounts() {
        open("Exports");
        fillExports();
        deleteTheLeadingZero(R.id.edtEFExchangeRate, "0.75", R.id.edtEFResultLBs);
        deleteTheLeadingZero(R.id.edtERExpenses, "0.9", R.id.edtERResult);
        tap("ICE Parity");
        fillIceParity();
        deleteTheLeadingZero(R.id.edtPCICEFutureRate, "0.5", R.id.edtPCResultLBs);
        deleteTheLeadingZero(R.id.edtMCXICEFutureRate, "0.5", R.id.edtMCXResultLBs);
        tap("Conversion");
        set(R.id.edtA, "80");
        deleteTheLeadingZero(R.id.edtB, "0.75", R.id.edtResult);
    }

    /** The visible titles and results of the conversion page, joined by "|". */
    private String conversionShown() {
        // Views hidden in the current row or direction are left out, so the string also shows
        // which titles each row uses; the Punjab and 170 Kgs rows add txtTitleC and edtC for a
        // middle rate.
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.txtSwReverse, R.id.txtTitleA, R.id.txtTitleB, R.id.txtTitleC, R.id.edtC,
                R.id.txtTitleResult, R.id.edtResult}) {
            if (main.findViewById(id).isShown()) {
                shown.append(shown.length() > 0 ? "|" : "").append(text(id));
            }
        }
        return shown.toString();
    }

    @Test
    public void conversionGivesEachResultWithTheTitlesOfItsDirection() {
        open("Conversion");
        // Each reverse A is the forward result, so the reverse should give back the forward A: 80
        // Cents/LB at 75 gives 47040 INR/Candy, and 47040 reversed gives 80.00. Rounding shows in
        // the Punjab row, where 5000 INR/Maund gives 22774 per 170 Kgs forward but 47639 reversed
        // gives 22773; rows with no exchange rate leave B empty.
        String[][] cases = {
                // row, A and B forward, shown forward, A reverse, shown reverse
                {"Cents/LB To Indian Rate", "80", "75",
                        "Cents/LB To Indian Rate|US Cents/LB|Exchange Rate (USD/INR)|INR/Candy|47040", "47040",
                        "Indian Rate To Cents/LB|INR/Candy|Exchange Rate (USD/INR)|US Cents/LB|80.00"},
                {"Chinese Rate To Indian Rate", "15000", "10",
                        "Chinese Rate To Indian Rate|CNY/Ton|Exchange Rate (CNY/INR)|INR/Candy|53343", "53343",
                        "Indian Rate To Chinese Rate|INR/Candy|Exchange Rate (CNY/INR)|CNY/Ton|15000"},
                {"Pakistan Rate To Indian Rate", "5000", "4",
                        "Pakistan Rate To Indian Rate|PKR/Maund|Exchange Rate (INR/PKR)|INR/Candy|11910", "11910",
                        "Indian Rate To Pakistan Rate|INR/Candy|Exchange Rate (INR/PKR)|PKR/Maund|5000"},
                {"Punjab Rate To Candy Rate", "5000", "",
                        "Punjab Rate To Candy Rate|INR/Maund|INR/170 Kgs|22774|INR/Candy|47639", "47639",
                        "Candy Rate To Punjab Rate|INR/Candy|INR/170 Kgs|22773|INR/Maund|5000.00"},
                {"170 Kgs Rate To Candy Rate", "22774", "",
                        "170 Kgs Rate To Candy Rate|INR/170 Kgs|INR/Maund|5000.10|INR/Candy|47640", "47640",
                        "Candy Rate To 170 Kgs Rate|INR/Candy|INR/Maund|5000.09|INR/170 Kgs|22774"}};
        // Each case leaves the switch reversed, so tapping the next row must show that row in its
        // forward direction for c[3] to match.
        for (String[] c : cases) {
            tap(c[0]);
            set(R.id.edtA, c[1]);
            set(R.id.edtB, c[2]);
            assertEquals(c[3], conversionShown());
            click(R.id.swReverse);
            set(R.id.edtA, c[4]);
            assertEquals(c[5], conversionShown());
        }
    }

    @Test
    public void iceParityGivesPhysicalCottonAndMcxParity() {
        open("ICE Parity");
        fillIceParity();
        // 47040 INR/Candy at 75 is 80 Cents/LB, as the conversion test shows, so the parity is 80
        // less the 75 ICE future rate.
        assertEquals("5.00", text(R.id.edtPCResultLBs));
        assertEquals("31.73", text(R.id.edtMCXResultLBs));
    }

    @Test
    public void stapleChartShowsItsFiveSectionsWithTheirRows() {
        open("Staple Conversion");
        // The chart is a separate activity, built here from the intent MainActivity started for
        // the sheet entry.
        StapleConversionChart chart = Robolectric.buildActivity(StapleConversionChart.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = chart.findViewById(R.id.rvStapleConversionChart);
        StringBuilder seen = new StringBuilder();
        // A RecyclerView binds only the rows near the screen, so each position is scrolled to and
        // laid out before its view holder is read; an unbound position has none.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Section headers are bare TextViews; data rows are groups whose first child holds the
            // staple length.
            if (row instanceof TextView) {
                seen.append("\n").append(((TextView) row).getText()).append(":");
            } else {
                seen.append(" ").append(((TextView) ((ViewGroup) row).getChildAt(0)).getText());
            }
        }
        assertEquals("\nShort Staple: 13/16\" 27/32\" 7/8\" 29/32\" 15/16\""
                + "\nMedium Staple: 31/32\" 1\" 1.1/32\" 1.1/16\" 1.3/32\""
                + "\nMedium to Long Staple: 1.1/8\" 1.5/32\" 1.3/16\" 1.7/32\""
                + "\nLong Staple: 1.1/4\" 1.9/32\" 1.5/16\" 1.11/32\" 1.3/8\" 1.13/32\""
                + "\nExtra Long Staple: 1.7/16\" 1.15/32\" 1.1/2\" 1.17/32\" 1.9/16\" 1.19/32\" 1.5/8\" 1.21/32\""
                + " 1.11/16\" 1.23/32\" 1.3/4\"", seen.toString());
        // For the last row, 1.3/4", 44.45 is 1.75 times 25.4 and 1.75000 is one and three quarters
        // as a decimal.
        ViewGroup last = (ViewGroup) list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        assertEquals("44.45 56 1.75000", ((TextView) last.getChildAt(1)).getText() + " "
                + ((TextView) last.getChildAt(2)).getText() + " " + ((TextView) last.getChildAt(3)).getText());
    }

    @Test
    public void entriesBreakingAFieldsPatternRollBack() {
        open("Exports");
        // The cotton rate field keeps the point but refuses the digit after it.
        assertEquals("1.", type(R.id.edtEFCottonRate, "1.5"));
        // Expenses take two decimals, so the third is rolled back.
        assertEquals("1234.56", type(R.id.edtEFExpenses, "1234.567"));
        // A lone point gets a leading 0.
        assertEquals("0.", type(R.id.edtEFExchangeRate, "."));
        assertEquals("80.25", type(R.id.edtERExportRateLbs, "80.255"));
        // Pasting a rate too long into the USD/Kg field, while the Cents/LB one holds text, rolls
        // it back to what it held itself.
        click(R.id.swExportRate);
        set(R.id.edtERExportRateKg, "123");
        assertEquals(" ", text(R.id.edtERExportRateKg) + " " + text(R.id.edtERExportRateLbs));
        assertEquals("0.5", type(R.id.edtERExchangeRate, ".5"));
        tap("ICE Parity");
        // A third digit before the point is refused in the exchange rate field.
        assertEquals("10", type(R.id.edtPCExchangeRate, "100"));
        assertEquals("123.45", type(R.id.edtMCXICEFutureRate, "123.456"));
        tap("Conversion");
        // edtA takes at most five digits, and edtB at most four decimals.
        assertEquals("12345", type(R.id.edtA, "123456"));
        assertEquals("0.1234", type(R.id.edtB, ".12345"));
    }

    @Test
    public void missingOrZeroInputShowsInvalid() {
        open("Exports");
        fillExports();
        set(R.id.edtEFExchangeRate, "0");
        set(R.id.edtERExchangeRate, "");
        // A zero exchange rate makes both Export Forward results Invalid!!, and an empty one makes
        // the Export Reverse result Invalid!!.
        assertEquals("Invalid!! Invalid!! Invalid!!", text(R.id.edtEFResultLBs) + " " + text(R.id.edtEFResultKg)
                + " " + text(R.id.edtERResult));
        tap("ICE Parity");
        fillIceParity();
        set(R.id.edtPCCottonRate, "");
        set(R.id.edtMCXICEFutureRate, "0");
        // An empty cotton rate and a zero ICE future rate each invalidate their own page's parity.
        assertEquals("Invalid!! Invalid!!", text(R.id.edtPCResultLBs) + " " + text(R.id.edtMCXResultLBs));
        tap("Conversion");
        set(R.id.edtA, "80");
        set(R.id.edtB, "0");
        // A zero B gives Invalid!! on the Conversion page too.
        assertEquals("Invalid!!", text(R.id.edtResult));
    }

    @Test
    public void leavingAndComingBackRestoresEveryFieldAndResult() {
        open("Exports");
        fillExports();
        click(R.id.swExportRate);
        set(R.id.edtERExportRateKg, "1.75");
        tap("ICE Parity");
        fillIceParity();
        tap("Conversion");
        tap("Punjab Rate To Candy Rate");
        click(R.id.swReverse);
        set(R.id.edtA, "47639");
        // Home replaces the calculator pages, and the taps that follow build them again, so the
        // checks below read saved state, not the views the values were typed into.
        click(R.id.navigation_home);

        tap("Exports");
        assertEquals("50000 1000 75 86.73 1.9122", text(R.id.edtEFCottonRate) + " " + text(R.id.edtEFExpenses) + " "
                + text(R.id.edtEFExchangeRate) + " " + text(R.id.edtEFResultLBs) + " " + text(R.id.edtEFResultKg));
        // The double space is the emptied Cents/LB field, which stays empty beside the restored
        // USD/Kg rate.
        assertEquals("USD/Kg  1.75 1000 75 45675", text(R.id.txtRate) + " " + text(R.id.edtERExportRateLbs) + " "
                + text(R.id.edtERExportRateKg) + " " + text(R.id.edtERExpenses) + " " + text(R.id.edtERExchangeRate)
                + " " + text(R.id.edtERResult));
        tap("ICE Parity");
        assertEquals("47040 75 75 5.00", text(R.id.edtPCCottonRate) + " " + text(R.id.edtPCICEFutureRate) + " "
                + text(R.id.edtPCExchangeRate) + " " + text(R.id.edtPCResultLBs));
        assertEquals("30000 75 75 31.73", text(R.id.edtMCXCottonRate) + " " + text(R.id.edtMCXICEFutureRate) + " "
                + text(R.id.edtMCXExchangeRate) + " " + text(R.id.edtMCXResultLBs));
        tap("Conversion");
        // The Punjab row, its reverse direction and the results 22773 and 5000.00 for 47639 all
        // come back as they were left.
        assertEquals("Candy Rate To Punjab Rate|INR/Candy|INR/170 Kgs|22773|INR/Maund|5000.00", conversionShown());
        assertEquals("47639", text(R.id.edtA));
    }

    @Test
    public void shareAsksForWhatsappOrSendsTheExportPageAsImageAndParityAsText() throws Exception {
        open("Exports");
        fillExports();
        share(R.id.edtEFCottonRate);
        // With no WhatsApp installed, share only shows this toast.
        assertEquals("Please install Whatsapp to share.", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Once the package manager knows com.whatsapp, share starts a send aimed at that package.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        share(R.id.edtEFCottonRate);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + " com.whatsapp image/png", sent.getAction() + " " + sent.getPackage() + " "
                + sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is handed over as a content Uri of the app's file provider, read back here
        // through the content resolver.
        assertEquals("com.solsavan.icalindia.provider", uri.getAuthority());
        Bitmap image = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(uri));
        View page = main.findViewById(R.id.scrollView);
        int height = ((ViewGroup) page).getChildAt(0).getHeight();
        // The page content is taller than the scroll view, so an image of the content's full size
        // shows the whole page was drawn, not only its visible part.
        assertTrue(height > page.getHeight());
        assertEquals(page.getWidth() + "x" + height, image.getWidth() + "x" + image.getHeight());
        share(R.id.edtERResult);
        // The Export Reverse page shares an image as well.
        assertEquals("image/png", shadowOf(main).getNextStartedActivity().getType());

        tap("ICE Parity");
        fillIceParity();
        share(R.id.edtPCResultLBs);
        // The parity pages share text instead, holding the input rate and the result.
        assertSharedText("47040 Rs/Candy", "*5.00 Cents/LB*");
        share(R.id.edtMCXResultLBs);
        assertSharedText("30000 Rs/Bale", "*31.73 Cents/LB*");
    }

    /** The text last sent to WhatsApp, through the chooser, holds each of shown. */
    private void assertSharedText(String... shown) {
        // Text shares go through a chooser whose EXTRA_INTENT holds the WhatsApp send, while image
        // shares start the send directly.
        Intent sent = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", sent.getPackage());
        for (String s : shown) {
            // The shared text is the failure message, so a mismatch shows what was sent.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains(s));
        }
    }
}
