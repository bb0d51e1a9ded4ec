/*
 * Drives the AEPS module end to end under Robolectric: the SDK starts with a retailer token, the
 * menu loads its banks from StandInServer, an action form is filled, and the fingerprint scan's
 * capture is answered through RdServiceStandIn. Robolectric only records started intents, so each
 * helper takes the intent the app started last and builds that activity by hand; intents must be
 * taken in the order the app starts them. Outcomes are read from toasts, from started intents, or
 * from dialogs found in the fragment manager by their tags.
 */
package com.lordafen.aepssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import aeps.ui.MessageDialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.lordafen.aepssdk.data.DirectLaunch;
import com.lordafen.aepssdk.data.MenuAction;
import com.lordafen.aepssdk.data.Provider;
import com.lordafen.aepssdk.data.RetailerDetail;
import com.lordafen.aepssdk.ui.action.ActionActivity;
import com.lordafen.aepssdk.ui.main.MainActivity;
import com.lordafen.aepssdk.ui.scan.ScanFingerPrintActivity;
import com.lordafen.aepssdk.ui.statement.DisplayMiniStatementActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;

import core.AepsManager;
import core.AepsSdk;

import state.LoadingState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import support.Poll;

import standin.rdservice.RdServiceStandIn;
import standin.server.StandInServer;

/** The AEPS module from its start, against the stand-in server and the RD-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AepsModuleTest {
    /**
     * The token the server accepts; any other is refused, as aBadTokenIsRefusedAndNoMenuOpens
     * shows.
     */
    private static final String TOKEN = "aeps-retailer-token";
    /**
     * The capture intent must be addressed to this package, and while it is not installed the form
     * opens its store page instead of the scan.
     */
    private static final String MANTRA = "com.mantra.rdservice";
    private Application app;
    /**
     * Set by the latest openAction so transact can recreate that same form.
     */
    private ActivityController<ActionActivity> formController;

    @Before
    public void setUp() {
        // Runs before each test; the receipt test calls start() again only to read baseUrl.
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the module as a host app does; its menu screen is set up, the bank list still on its way. */
    private ActivityController<MainActivity> launchModule(String token, DirectLaunch directLaunch) {
        AepsConfiguration.Builder builder = new AepsConfiguration.Builder().retailerDetail(new RetailerDetail(token))
                .provider(Provider.LORDAFEN).mainMenu(new ArrayList<>(List.of(MenuAction.values())));
        AepsSdk.Companion.start(app, builder.directLaunch(directLaunch).build());
        // AepsSdk.start leaves the menu's intent as the next started activity; building
        // MainActivity from it with setup() takes it through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private MainActivity startModule(String token, DirectLaunch directLaunch) {
        MainActivity main = launchModule(token, directLaunch).get();
        // The loading dialog exists once the bank request starts and is no longer added once
        // dismissed, so this waits until the bank list has arrived.
        Poll.until(() -> main.loadingDialog != null && !main.loadingDialog.isAdded());
        return main;
    }

    /** Clicks the row of a list that shows the text. */
    private static void clickRow(RecyclerView list, String text) {
        // Only laid-out children are searched, so it first waits for one; a row outside the
        // laid-out range would not be found.
        Poll.until(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                list.getChildAt(i).performClick();
                // Idling runs what the click posted, such as starting an activity or closing a
                // dialog, before the caller checks.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("No row " + text);
    }

    /**
     * Reads the view with textId from each laid-out row in display order; every row must have that
     * view as a TextView.
     */
    private static List<String> rows(RecyclerView list, int textId) {
        Poll.until(() -> list.getChildCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static RecyclerView dialogList(ActionActivity form, String tag, int listId) {
        // Idling first lets a dialog shown by the last click or result be committed before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.requireView().findViewById(listId);
    }

    private static String dialogText(ActionActivity form, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        MessageDialogFragment dialog = (MessageDialogFragment) form.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.messageTextView.getText().toString();
    }

    /** Opens an action through its menu tile; the bank picker is open. */
    private ActionActivity openAction(String label) {
        // Each call starts a fresh module and menu, so a test calling it twice ends with two
        // forms.
        MainActivity main = startModule(TOKEN, null);
        clickRow(main.getMenuRecyclerView(), label);
        // The tile click leaves the form's intent as the next started activity; building it
        // replaces formController.
        formController = Robolectric.buildActivity(ActionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return formController.get();
    }

    private ActionActivity fill(String label, String bank, String aadhaar, String mobile, String amount) {
        ActionActivity form = openAction(label);
        clickRow(dialogList(form, "select_bank", R.id.bankRecyclerView), bank);
        form.getAadharTextField().getEditText().setText(aadhaar);
        form.getMobileTextField().getEditText().setText(mobile);
        // null suits actions without an amount, leaving that field empty.
        if (amount != null) form.getAmountTextField().getEditText().setText(amount);
        // Tapping the device row opens the device picker tagged select_device.
        form.getDeviceSelectionLinearLayout().performClick();
        clickRow(dialogList(form, "select_device", R.id.deviceRecyclerView), "Mantra MFS110");
        return form;
    }

    private ActionActivity transact(ActionActivity form, int errCode, String errInfo) {
        // Keeps the same form instance through the scan.
        return transact(form, errCode, errInfo, false);
    }

    /**
     * Proceeds to the scan, answers its capture with the device's result and hands its result to the form, which
     * is first recreated (as on a rotation while the scan is in front) when asked.
     */
    private ActionActivity transact(ActionActivity form, int errCode, String errInfo, boolean recreate) {
        // Installing a package under MANTRA's name makes the RD service present, so proceed starts
        // the scan rather than the store page.
        PackageInfo rdService = new PackageInfo();
        rdService.packageName = MANTRA;
        shadowOf(app.getPackageManager()).installPackage(rdService);
        form.getProceedButton().performClick();
        // Kept so the scan's result can be delivered as the answer to this same request.
        Intent scanIntent = shadowOf(app).getNextStartedActivity();
        ScanFingerPrintActivity scan = Robolectric.buildActivity(ScanFingerPrintActivity.class, scanIntent)
                .setup().get();
        ShadowActivity shadowScan = shadowOf(scan);
        // The scan either finishes by itself or starts its capture request; peek leaves that
        // intent in place for the next line to take.
        Poll.until(() -> scan.isFinishing() || shadowOf(app).peekNextStartedActivity() != null);
        Intent capture = shadowOf(app).getNextStartedActivity();
        // capture is null when the scan finished without asking, and then only the scan's own
        // result is passed on.
        if (capture != null) {
            assertEquals(MANTRA, capture.getPackage());
            // RdServiceStandIn.capture builds the device's reply from errCode and errInfo; tests
            // pass 0 and "Success" for a good capture.
            shadowScan.receiveResult(capture, Activity.RESULT_OK, RdServiceStandIn.capture(capture, errCode, errInfo));
            Poll.until(scan::isFinishing);
        }
        // Recreating after the scan ends but before its result arrives checks that the new form
        // instance still handles the result.
        if (recreate) form = formController.recreate().get();
        // The scan's result code and data are read from its shadow and handed to the form as the
        // result for scanIntent.
        shadowOf(form).receiveResult(scanIntent, shadowScan.getResultCode(), shadowScan.getResultIntent());
        // Lets what the result triggers run before the caller reads the dialogs.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    @Test
    public void menuShowsTilesAfterTheBankListAndOpensActions() {
        MainActivity main = startModule(TOKEN, null);
        assertEquals(app.getString(R.string.aeps_bank_req_message),
                main.loadingDialog.requireArguments().getString("message"));
        assertEquals(List.of("Cash Withdrawal", "Aadhaar Pay", "Balance Enquiry", "Mini Statement"),
                rows(main.getMenuRecyclerView(), R.id.menuNameTextView));
        // Without a direct launch the menu starts no screen by itself.
        assertNull(shadowOf(app).getNextStartedActivity());
        clickRow(main.getMenuRecyclerView(), "Aadhaar Pay");
        assertEquals("Aadhaar Pay", shadowOf(app).getNextStartedActivity().getStringExtra("action"));
        main.getClose().performClick();
        assertTrue(main.isFinishing());

        // DirectLaunch(true, MINI_STATEMENT) makes the menu open that action's form with no tile
        // click.
        startModule(TOKEN, new DirectLaunch(true, MenuAction.MINI_STATEMENT));
        Intent direct = shadowOf(app).getNextStartedActivity();
        assertEquals(ActionActivity.class.getName(), direct.getComponent().getClassName());
        assertEquals("Mini Statement", direct.getStringExtra("action"));
    }

    @Test
    public void aBadTokenIsRefusedAndNoMenuOpens() {
        // AepsManager is one shared instance, so its banks are cleared first; the empty check then
        // shows the refused token stored none, not leftovers from an earlier test.
        AepsManager.Companion.getInstance().setBanks(new ArrayList<>());
        startModule("wrong-token", new DirectLaunch(true, MenuAction.CASH_WITHDRAWAL));
        assertEquals("Invalid retailer token", ShadowToast.getTextOfLatestToast());
        assertTrue(AepsManager.Companion.getInstance().getBanks().isEmpty());
        // Even with a direct launch set, nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void actionFormFollowsTheActionAndChecksItsFieldsInOrder() {
        ActionActivity enquiry = openAction("Balance Enquiry");
        assertEquals("Balance Enquiry", enquiry.getTitleTextView().getText().toString());
        assertEquals(View.GONE, enquiry.getAmountTextField().getVisibility());

        ActionActivity form = openAction("Cash Withdrawal");
        assertEquals(View.VISIBLE, form.getAmountTextField().getVisibility());
        RecyclerView banks = dialogList(form, "select_bank", R.id.bankRecyclerView);
        assertEquals(List.of("State Bank of India", "Punjab National Bank", "Bank of Baroda"),
                rows(banks, R.id.bankItemNameTextView));
        // With nothing chosen, proceed stops at the first check, the bank.
        form.getProceedButton().performClick();
        assertEquals("Please select a bank", ShadowToast.getTextOfLatestToast());
        clickRow(banks, "Bank of Baroda");
        assertEquals("Bank of Baroda", form.getBankNameTextView().getText().toString());
        // Aadhaar appears twice: the 11-digit number is refused, then the 12-digit one passes and
        // the next toast names the mobile. Each round fills one field and the toast names the next
        // gap, so the checks run bank, Aadhaar, mobile, amount, device.
        TextInputLayout[] fields = {form.getAadharTextField(), form.getAadharTextField(), form.getMobileTextField(),
                form.getAmountTextField()};
        String[] inputs = {"12345678901", "555566667777", "9876543210", "100"};
        String[] refusals = {"Please enter a valid 12 digit Aadhaar number", "Please enter mobile number",
                "Please enter amount", "Please select a device"};
        for (int i = 0; i < fields.length; i++) {
            fields[i].getEditText().setText(inputs[i]);
            form.getProceedButton().performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
        }
        // No round got past every check, so no scan was started.
        assertNull(shadowOf(app).getNextStartedActivity());
        form.getDeviceSelectionLinearLayout().performClick();
        clickRow(dialogList(form, "select_device", R.id.deviceRecyclerView), "Mantra MFS110");
        assertEquals("Mantra MFS110", form.getDeviceNameTextView().getText().toString());
        // All fields set but the RD service not installed: proceed opens MANTRA's store page
        // instead of the scan.
        form.getProceedButton().performClick();
        assertEquals("market://details?id=" + MANTRA, shadowOf(app).getNextStartedActivity().getDataString());
        assertNull("no scan without the device's RD service", shadowOf(app).getNextStartedActivity());

        // Aadhaar Pay also needs an amount, and fill leaves it empty.
        fill("Aadhaar Pay", "Bank of Baroda", "555566667777", "9876543210", null).getProceedButton().performClick();
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecreatedMenuClosesItsLoadingDialogAndDoesNotRepeatTheDirectLaunch() {
        // The module is launched without waiting, since this test drives the loading state itself.
        ActivityController<MainActivity> menu = launchModule(TOKEN, new DirectLaunch(true, MenuAction.BALANCE_ENQUIRY));
        // Menus being set shows loading has finished, by which point the direct launch has fired.
        Poll.until(() -> menu.get().mainActivityViewModel.getMenus().getValue() != null);
        assertEquals("Balance Enquiry", shadowOf(app).getNextStartedActivity().getStringExtra("action"));
        // The cast lets the test set states directly; it needs the view model to hand out a
        // MutableLiveData.
        MutableLiveData<LoadingState> loading = (MutableLiveData<LoadingState>) menu.get().mainActivityViewModel
                .getLoadingState();
        // Show the dialog, recreate, then dismiss: the new menu must remove the dialog the old one
        // added, and must not start the direct launch again.
        loading.setValue(LoadingState.LOADING);
        shadowOf(Looper.getMainLooper()).idle();
        menu.recreate();
        loading.setValue(LoadingState.DISMISS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(menu.get().getSupportFragmentManager().findFragmentByTag("loadingDialog"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cashWithdrawalMovesTheBalanceAndRefusesMoreThanItHolds() {
        ActionActivity form = transact(fill("Cash Withdrawal", "State Bank of India", "123456789012",
                "9876543210", "500"), 0, "Success");
        String receipt = dialogText(form, "displayMessageDialog");
        // The id is read from the shared AepsManager's last response and then looked for in the
        // receipt.
        String id = AepsManager.Companion.getInstance().getProcessAepsResponse().getData().getWalletIpayId();
        // A 500 withdrawal leaves 4500.00, so this account held 5000.00 before.
        assertTrue(receipt, receipt.startsWith("Cash Withdrawal\n\n ₹500.00 \n\nBank Balance ₹ 4500.00 "));
        assertTrue(receipt, receipt.contains("Transaction ID : " + id + " "));
        // A successful transaction clears the Aadhaar field.
        assertEquals("", form.getAadharTextField().getEditText().getText().toString());
        MessageDialogFragment dialog = (MessageDialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag("displayMessageDialog");
        dialog.buttonPrint.performClick();
        // Print and PDF start a chooser whose wrapped target, under EXTRA_INTENT, carries the
        // receipt link.
        Intent shared = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The link is the server base URL plus the transaction id and a format, print here and pdf
        // below.
        assertEquals(StandInServer.start().baseUrl() + "aeps/receipt?id=" + id + "&format=print",
                shared.getStringExtra(Intent.EXTRA_TEXT));
        dialog.buttonPdf.performClick();
        shared = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(id + "&format=pdf"));
        dialog.okButton.performClick();
        // OK on the receipt keeps the form open, unlike OK on the incomplete dialog.
        assertFalse(form.isFinishing());

        // 4500.01 is one paisa above the 4500.00 left after the first withdrawal, so the server
        // refuses it.
        form = transact(fill("Cash Withdrawal", "State Bank of India", "123456789012", "9876543210", "4500.01"),
                0, "Success");
        assertEquals("Insufficient balance in the customer's account", dialogText(form, "displayMessageDialog"));
    }

    @Test
    public void balanceEnquiryAndAadhaarPayShowTheirReceipts() {
        // The form is recreated while the scan is in front; the scan's result still reaches it.
        ActionActivity form = transact(fill("Balance Enquiry", "Bank of Baroda", "555566667777", "9876543210",
                null), 0, "Success", true);
        assertTrue(dialogText(form, "displayMessageDialog").startsWith("Bank Balance\n\n₹ 12000.00 \n\nTransaction ID : AEPS"));
        // Aadhaar Pay of 250.50 leaves 500.00, so this account started at 750.50.
        form = transact(fill("Aadhaar Pay", "Punjab National Bank", "987654321098", "9876543210", "250.50"),
                0, "Success");
        assertTrue(dialogText(form, "displayMessageDialog").startsWith("Aadhaar Pay \n\n ₹250.50 \n\nBank Balance ₹ 500.00 "));
    }

    @Test
    public void miniStatementOpensTheStatementScreen() {
        ActionActivity form = transact(fill("Mini Statement", "Bank of Baroda", "555566667777", "9876543210", null),
                0, "Success");
        // Mini Statement shows no receipt dialog; it starts the statement screen, built here from
        // that intent.
        assertNull(form.getSupportFragmentManager().findFragmentByTag("displayMessageDialog"));
        Intent started = shadowOf(app).getNextStartedActivity();
        DisplayMiniStatementActivity statement = Robolectric.buildActivity(DisplayMiniStatementActivity.class,
                started).setup().get();
        // The same 12000.00 the balance enquiry on this bank reports.
        assertEquals("Balance: ₹ 12000.00",
                ((TextView) statement.findViewById(R.id.statementBalanceTextView)).getText().toString());
        assertEquals(List.of("Insurance premium", "Gas cylinder", "Mobile recharge", "Medical store", "School fees"),
                rows(statement.findViewById(R.id.statementRecyclerView), R.id.stmtNarrationTextView));
    }

    @Test
    public void aFailedCaptureOrACancelledScanShowsTheIncompleteDialogWhoseOkClosesTheForm() {
        // With a nonzero errCode, 720 here, the incomplete dialog shows the device's errInfo as
        // its message.
        ActionActivity form = transact(fill("Balance Enquiry", "Bank of Baroda", "555566667777", "9876543210", null),
                720, "Capture timed out");
        assertEquals("Capture timed out", dialogText(form, "resultCancelDialog"));
        ((MessageDialogFragment) form.getSupportFragmentManager().findFragmentByTag("resultCancelDialog"))
                .okButton.performClick();
        // OK on the incomplete dialog finishes the form.
        assertTrue(form.isFinishing());

        // A 5-digit mobile gets past the form's checks; the refusal comes back after the scan, in
        // the same dialog.
        form = transact(fill("Balance Enquiry", "Bank of Baroda", "555566667777", "98765", null), 0, "Success");
        assertEquals("Invalid mobile number", dialogText(form, "resultCancelDialog"));

        form = fill("Balance Enquiry", "Bank of Baroda", "555566667777", "9876543210", null);
        form.getProceedButton().performClick();
        Intent scanIntent = shadowOf(app).getNextStartedActivity();
        // A cancelled scan with no data gives the generic incomplete message.
        shadowOf(form).receiveResult(scanIntent, Activity.RESULT_CANCELED, null);
        assertEquals("Transaction incomplete, please try again", dialogText(form, "resultCancelDialog"));
    }
}
