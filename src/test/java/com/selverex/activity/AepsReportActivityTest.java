/*
 * Drives the AEPS transaction report screen against the backend that Backend.signIn prepares. It
 * checks how rows render, how the search box filters the adapter, how further pages load on
 * scroll, and how failures surface. open builds the activity and waits until its adapter exists.
 * row scrolls a position into view and waits for its holder, since RecyclerView only keeps holders
 * for laid-out positions. fields gathers a row's labelled texts in a fixed order so a whole row
 * compares as one list, while the fetcher test calls TransactionFetcher directly without the
 * screen.
 */
package com.selverex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.selverex.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.report.AepsReportAdapter.ReportViewHolder;
import app.report.TransactionFetcher;
import config.ApiConstants;
import session.UserSession;
import support.Backend;
import support.Poll;

@RunWith(RobolectricTestRunner.class)
public class AepsReportActivityTest {
    private AepsReportActivity screen;
    private RecyclerView list;

    @Before
    public void signIn() {
        // Runs before every test, so each screen opened later starts with a signed-in session.
        Backend.signIn();
    }

    private void open() {
        screen = Robolectric.buildActivity(AepsReportActivity.class).setup().get();
        list = screen.findViewById(R.id.report_list);
        // The adapter may appear after setup returns, and every later read of screen.adapter
        // relies on this wait.
        Poll.until(() -> screen.adapter != null);
    }

    private ReportViewHolder row(int position) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, so the list is
        // scrolled and polled before the cast below.
        list.scrollToPosition(position);
        Poll.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (ReportViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * The order here matches the expected lists in the first-page test; status and time are
     * checked separately.
     */
    private static List<String> fields(ReportViewHolder row) {
        return Arrays.asList(text(row.typeText), text(row.bankText), text(row.aadhaarText), text(row.amountText),
                text(row.settledText), text(row.mobText), text(row.rrnText), text(row.descText));
    }

    /**
     * Setting the search text filters the adapter, so the returned count is the filtered item
     * count; the empty-string case in the search test shows the full page coming back.
     */
    private int rows(String search) {
        ((EditText) screen.findViewById(R.id.report_search)).setText(search);
        return screen.adapter.getItemCount();
    }

    @Test
    public void listsTheFirstPageWithColouredStatusesAndDates() {
        open();
        // The first page fills exactly PAGE_SIZE rows.
        assertEquals(ApiConstants.PAGE_SIZE, screen.adapter.getItemCount());
        ReportViewHolder row = row(0);
        assertEquals("SUCCESS", text(row.statusText));
        // Colours come from the ApiConstants strings through Color.parseColor, so comparing ints
        // checks the exact colour.
        assertEquals(Color.parseColor(ApiConstants.SUCCESS_COLOR), row.statusText.getCurrentTextColor());
        assertEquals("Date Time : 2025-06-30 16:45:00", text(row.timeText));
        assertEquals(Arrays.asList("Type : Cash Withdrawal", "Bank : State Bank of India",
                "Customer Aadhaar : XXXXXXXX1000", "Amount : \u20B9 1500.00", "Amt Credited : \u20B9 1500.00",
                "Mobile : 98XXXXXX00", "RRN : 518100260517", "Description : "), fields(row));
        // Row 1 is a failed transaction, and its description carries the failure text.
        row = row(1);
        assertEquals(Color.parseColor(ApiConstants.FAILED_COLOR), row.statusText.getCurrentTextColor());
        assertEquals("Description : Insufficient balance in customer account", text(row.descText));
        assertEquals(Color.parseColor(ApiConstants.PENDING_COLOR), row(2).statusText.getCurrentTextColor());
        // Row 3 shows black status text, unlike the three named colours. Its blank fields keep
        // their labels, and the amount still has two decimals.
        row = row(3);
        assertEquals(Color.BLACK, row.statusText.getCurrentTextColor());
        assertEquals(Arrays.asList("Type : ", "Bank : ", "Customer Aadhaar : ", "Amount : \u20B9 1000.00",
                "Amt Credited : ", "Mobile :  ", "RRN : ", "Description : "), fields(row));
    }

    @Test
    public void searchNarrowsByFirstNameOutletOrAmount() {
        open();
        // Mixed-case queries still match, and a numeric query matches amounts; these counts cover
        // the first page only.
        assertEquals(7, rows("RAVI"));
        assertEquals(6, rows("meena MART"));
        assertEquals(3, rows("2500"));
        assertEquals(0, rows("nobody"));
        assertEquals(ApiConstants.PAGE_SIZE, rows(""));
    }

    @Test
    public void pagesAreAppendedUntilAShortPageAndSearchCoversThemAll() {
        open();
        // LOAD_MORE is a static flag in ApiConstants, and it stays true while full pages keep
        // arriving.
        assertTrue(ApiConstants.LOAD_MORE);
        // Scrolling far past the end asks for the next page, and the poll waits until it has been
        // appended after the existing rows.
        list.scrollBy(0, 1_000_000);
        Poll.until(() -> screen.adapter.getItemCount() == 2 * ApiConstants.PAGE_SIZE);
        assertTrue(ApiConstants.LOAD_MORE);
        assertEquals("7021", screen.adapter.transactions.get(20).getId());
        list.scrollBy(0, 1_000_000);
        // The count settles at 41, a final page shorter than PAGE_SIZE, after which LOAD_MORE is
        // false and no further page is fetched.
        Poll.until(() -> screen.adapter.getItemCount() == 41);
        assertFalse(ApiConstants.LOAD_MORE);
        assertEquals("7001", screen.adapter.transactions.get(40).getId());
        // After paging, search covers every loaded row, so the same query finds twice the first
        // page's matches.
        assertEquals(14, rows("RAVI"));
        assertEquals(41, rows(""));
    }

    @Test
    public void aServerErrorShowsThePopupAndStops() {
        // An unknown token makes the request fail, which shows a popup with NOT_FOUND_MESSAGE,
        // leaves the list empty and clears LOAD_MORE.
        new UserSession(RuntimeEnvironment.getApplication()).put(UserSession.AUTH_TOKEN, "unknown");
        open();
        Poll.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(ApiConstants.NOT_FOUND_MESSAGE, text(popup.findViewById(R.id.popup_message)));
        assertEquals(0, screen.adapter.getItemCount());
        assertFalse(ApiConstants.LOAD_MORE);
    }

    @Test
    public void everyReplyReachesTheListenerAndABadRowIsReportedWithoutTheCustomersData() {
        // The fetcher's callbacks are called by hand, so no request is made and each reply's code
        // is captured through the listener.
        TransactionFetcher fetcher = TransactionFetcher.getInstance(RuntimeEnvironment.getApplication());
        List<String> codes = new ArrayList<>();
        fetcher.listener = (code, message) -> codes.add(code);
        fetcher.onErrorResponse(new NoConnectionError());
        // An empty body, the literal "null" and an empty JSON array each reach the listener as
        // ELSE, not ERROR.
        for (String empty : new String[]{"", "null", "[]"}) fetcher.onResponse(empty);
        // Clears earlier log output so the logged entry read below belongs to the bad row.
        ShadowLog.clear();
        // This reply is accepted as JSON but its row ends in the final ERROR. The assertion checks
        // that the logged throwable text contains neither the card number nor the mobile value.
        fetcher.onResponse("{statuscode:'SUCCESS', data:[{username:'RT1001', aeps_aadhaar_matm_card:'123456781000',"
                + " aeps_matm_mobile:'9876500000'}]}");
        assertEquals(Arrays.asList("ERROR", "ELSE", "ELSE", "ELSE", "ERROR"), codes);
        String reported = ShadowLog.getLogsForTag("Crashlytics").get(0).throwable.toString();
        assertFalse(reported, reported.contains("123456781000") || reported.contains("9876500000"));
    }

    @Test
    public void receiptButtonsOpenTheRowsReceipt() throws Exception {
        open();
        // Row 1 is transaction 7040. Its PDF button starts an ACTION_VIEW intent for
        // RECEIPT_BASE_URL plus the id and "/pdf", and the print button uses the id alone.
        row(1).pdfButton.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(ApiConstants.RECEIPT_BASE_URL + "7040/pdf", intent.getDataString());
        row(1).printButton.performClick();
        assertEquals(ApiConstants.RECEIPT_BASE_URL + "7040", shadowOf(screen).getNextStartedActivity().getDataString());
        // Both receipt links are then fetched and must return the same transaction's id and value.
        for (String link : new String[]{"7040", "7040/pdf"}) {
            try (InputStream in = new URL(ApiConstants.RECEIPT_BASE_URL + link).openStream()) {
                JsonObject receipt = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                assertEquals("7040", receipt.get("walletIpayId").getAsString());
                assertEquals("2500.00", receipt.get("transactionValue").getAsString());
            }
        }
    }
}
