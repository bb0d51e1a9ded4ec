/*
 * Collects the inputs for one AEPS transaction (bank, Aadhaar number, mobile number, amount and
 * fingerprint device), validates them, and hands them to ScanFingerPrintActivity, then shows the
 * outcome. The action label passed in through the intent picks a transaction code and type in
 * applyTransactionType. onProceedClick runs validateInputs, which also checks that the device's RD
 * service app is installed, before starting the scan for a result. The scan's response is read
 * from the shared AepsManager instance rather than the returned intent, and Companion.start and
 * onCreate clear that instance so a stale response is not shown.
 */
package com.lordafen.aepssdk.ui.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.lordafen.aepssdk.data.Bank;
import com.lordafen.aepssdk.data.Device;
import com.lordafen.aepssdk.data.ProcessAepsResponse;
import com.lordafen.aepssdk.data.ResponseData;
import com.lordafen.aepssdk.ui.scan.ScanFingerPrintActivity;
import com.lordafen.aepssdk.ui.statement.DisplayMiniStatementActivity;
import com.google.android.material.textfield.TextInputLayout;

import components.ActionViewModel;
import components.BankSelectionDialog;
import components.DeviceSelectionDialog;
import aeps.ui.MessageDialogFragment;

import core.AepsManager;


import kotlin.Lazy;

import com.lordafen.aepssdk.R;

import utils.AppUtils;
import utils.Constants;

/**
 * Receives the picked bank and device back from the two selection dialogs through their listener
 * interfaces.
 */
public final class ActionActivity extends AppCompatActivity implements BankSelectionDialog.OnBankSelectedListener, DeviceSelectionDialog.OnDeviceSelectedListener {
    /**
     * Null until a bank is picked. validateInputs refuses to proceed while it is null, and
     * onProceedClick sends it to the scan screen as Gson JSON.
     */
    public Bank selectedBank;
    /**
     * Each view delegate runs findViewById on first access and caches the view. It must not be
     * read before setContentView in onCreate, since the lookup would return null and the getter's
     * non-null check would throw.
     */
    public final Lazy bankNameView$delegate;
    public final Lazy bankSelectionLayout$delegate;
    public final Lazy closeView$delegate;
    public final Lazy deviceNameView$delegate;
    public final Lazy deviceSelectionLayout$delegate;
    /**
     * Null until a device is picked. Its name both goes to the scan screen and picks the RD
     * service package in ensureDriverInstalled.
     */
    public Device selectedDevice;
    public final Lazy amountTextField$delegate;
    public final Lazy aadharTextField$delegate;
    public final Lazy mobileTextField$delegate;
    public String transactionType;
    public final Lazy titleView$delegate;
    public int transactionCode;
    public final Lazy proceedButton$delegate;

    /**
     * Obtained through ViewModelProvider(this), so the same instance outlives configuration
     * changes of this activity.
     */
    public ActionViewModel viewModel;
    public static final Companion Companion = new Companion(null);

    public
    ActionActivity() {
        // These defaults, "CASH_WITHDRAW" and code 1, remain when the action extra matches none of
        // the labels in applyTransactionType.
        transactionType = "CASH_WITHDRAW";
        transactionCode = 1;
        // The lambdas only capture this; no view is looked up until a getter first runs.
        closeView$delegate = kotlin.LazyKt.lazy(() -> (ImageView) findViewById(R.id.close));
        titleView$delegate = kotlin.LazyKt.lazy(() -> (TextView) findViewById(R.id.titleTextView));
        bankSelectionLayout$delegate = kotlin.LazyKt.lazy(() -> (LinearLayout) findViewById(R.id.bankSelectionLinearLayout));
        bankNameView$delegate = kotlin.LazyKt.lazy(() -> (TextView) findViewById(R.id.bankNameTextView));
        aadharTextField$delegate = kotlin.LazyKt.lazy(() -> (TextInputLayout) findViewById(R.id.aadharTextField));
        mobileTextField$delegate = kotlin.LazyKt.lazy(() -> (TextInputLayout) findViewById(R.id.mobileTextField));
        amountTextField$delegate = kotlin.LazyKt.lazy(() -> (TextInputLayout) findViewById(R.id.amountTextField));
        deviceSelectionLayout$delegate = kotlin.LazyKt.lazy(() -> (LinearLayout) findViewById(R.id.deviceSelectionLinearLayout));
        deviceNameView$delegate = kotlin.LazyKt.lazy(() -> (TextView) findViewById(R.id.deviceNameTextView));
        proceedButton$delegate = kotlin.LazyKt.lazy(() -> (Button) findViewById(R.id.proceedButton));
    }


    /**
     * The static click handlers take the activity as a parameter, and the lambdas set in
     * bindClickListeners forward to them.
     */
    public static final void onBankSelectionClick(final ActionActivity actionActivity, final View view) {
        Intrinsics.checkNotNullParameter(actionActivity, "this$0");
        actionActivity.showBankPicker();
    }

    public static final void onDeviceSelectionClick(final ActionActivity actionActivity, final View view) {
        Intrinsics.checkNotNullParameter(actionActivity, "this$0");
        actionActivity.showDevicePicker();
    }

    public static final void onCloseClick(final ActionActivity actionActivity, final View view) {
        Intrinsics.checkNotNullParameter(actionActivity, "this$0");
        actionActivity.finish();
    }

    /**
     * On proceed button clicked listener
     */
    public static final void onProceedClick(final ActionActivity actionActivity, final View view) {

        Intrinsics.checkNotNullParameter(actionActivity, "this$0");

        // Nothing happens when validation fails, because validateInputs has already shown the
        // reason in a toast.
        if (actionActivity.validateInputs()) {
            final var intent = new Intent(actionActivity, ScanFingerPrintActivity.class);

            final var intentExtras = Constants.IntentExtras.INSTANCE;

            // selectedDevice and selectedBank are non-null here, because validateInputs returns
            // true only after checking both.
            intent.putExtra(intentExtras.getDeviceNameKey(), actionActivity.selectedDevice.getDevice_name());
            intent.putExtra(intentExtras.getBankKey(), new com.google.gson.Gson().toJson(actionActivity.selectedBank));
            intent.putExtra(intentExtras.getTransactionTypeKey(), actionActivity.transactionType);
            intent.putExtra(intentExtras.getTransactionCodeKey(), actionActivity.transactionCode);

            final EditText mobileEditText =  (actionActivity.getMobileTextField().getEditText());

            // When a field has no EditText, the ternary gives null and String.valueOf turns it
            // into the text "null".
            intent.putExtra(intentExtras.getMobileNumberKey(), String.valueOf(mobileEditText != null ? mobileEditText.getText() : null));

            final EditText aadharEditText = (actionActivity.getAadharTextField().getEditText());

            intent.putExtra(intentExtras.getAadharNumberKey(), String.valueOf(aadharEditText != null ? aadharEditText.getText() : null));

            final EditText amountEditText =  (actionActivity.getAmountTextField().getEditText());

            intent.putExtra(intentExtras.getAmountKey(), String.valueOf(amountEditText != null ? amountEditText.getText() : null));
            // The result returns to onActivityResult under the scan request code, which is the
            // only request code its RESULT_OK branch handles.
            actionActivity.startActivityForResult(intent, Constants.Companion.getScanRequestCode());
        }
    }

    public final void showBankPicker() {
        // A new dialog is created on each call, with this activity as listener so the pick lands
        // in onBankSelected. The tag names the dialog in the fragment manager.
        final var create = BankSelectionDialog.Companion.newInstance();
        create.setListener(this);
        create.show(getSupportFragmentManager(), "select_bank");
    }

    public final void showDevicePicker() {
        // Same pattern as showBankPicker; the pick lands in onDeviceSelected.
        final var create = DeviceSelectionDialog.Companion.newInstance();
        create.setListener(this);
        create.show(getSupportFragmentManager(), "select_device");
    }

    @Override
    public void onBankSelected(Bank bank) {
        Intrinsics.checkNotNullParameter(bank, "bank");
        setBank(bank);
    }

    /**
     * Maps the action extra, compared by equality with localized string resources, to a
     * transaction code and type: withdrawal 2/WAP, Aadhaar Pay 6/WAPY, ms_pay 3/DAP, enquiry
     * 4/BAP, mini statement 5/SAP. The caller must therefore pass one of these same resource
     * strings; the other-menu label and any unmatched text leave the defaults.
     */
    @SuppressLint("SetTextI18n")
    public final void applyTransactionType() {

        final var intent = getIntent();
        final var stringExtra = intent.getStringExtra(Constants.IntentExtras.INSTANCE.getActionKey());

        if (Intrinsics.areEqual(stringExtra, getString(R.string.aeps_menu_withdrawal))) {
            transactionCode = 2;
            transactionType = "WAP";
        } else if (Intrinsics.areEqual(stringExtra, getString(R.string.aeps_menu_aadhar_pay))) {
            transactionCode = 6;
            transactionType = "WAPY";
        } else if (Intrinsics.areEqual(stringExtra, getString(R.string.ms_pay))) {
            transactionCode = 3;
            transactionType = "DAP";
        } else if (Intrinsics.areEqual(stringExtra, getString(R.string.aeps_menu_enquiry))) {
            transactionCode = 4;
            transactionType = "BAP";
            // Balance enquiry and mini statement hide the amount field and fill it with "10", so
            // the amount extra sent by onProceedClick carries that value. For example, an enquiry
            // sends code 4, type "BAP" and amount "10".
            getAmountTextField().setVisibility(View.GONE);

            final EditText editText = getAmountTextField().getEditText();

            if (editText != null) editText.setText("10");
        } else if (Intrinsics.areEqual(stringExtra, getString(R.string.aeps_menu_mini_statement))) {
            transactionCode = 5;
            transactionType = "SAP";
            getAmountTextField().setVisibility(View.GONE);

            final EditText editText = getAmountTextField().getEditText();

            if (editText != null) editText.setText("10");
        } else if (Intrinsics.areEqual(stringExtra, getString(R.string.aeps_menu_other))) {
            // Nothing to configure for this menu
        }


        // The title shows the raw action extra, which is null when the intent carried none.
        getTitleTextView().setText(stringExtra);
    }

    @Override
    public void onDeviceSelected(Device device) {
        Intrinsics.checkNotNullParameter(device, "device");
        setDevice(device);
    }

    public final void bindClickListeners() {


        getBankSelectionLinearLayout().setOnClickListener(view -> onBankSelectionClick(this, view));
        getDeviceSelectionLinearLayout().setOnClickListener(view -> onDeviceSelectionClick(this, view));
        getCloseView().setOnClickListener(view -> onCloseClick(this, view));
        getProceedButton().setOnClickListener(view -> onProceedClick(this, view));

    }

    /**
     * Each getter reads its lazy delegate, so the first call performs the findViewById lookup. It
     * fails with a null-check exception if the view id is missing from the layout.
     */
    public final TextInputLayout getAadharTextField() {
        Object value = this.aadharTextField$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-aadharTextField>(...)");
        return (TextInputLayout) value;
    }

    public final TextInputLayout getAmountTextField() {
        Object value = this.amountTextField$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-amountTextField>(...)");
        return (TextInputLayout) value;
    }

    public final TextView getBankNameTextView() {
        Object value = this.bankNameView$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-bankNameTextView>(...)");
        return (TextView) value;
    }

    public final LinearLayout getBankSelectionLinearLayout() {
        Object value = this.bankSelectionLayout$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-bankSelectionLinearLayout>(...)");
        return (LinearLayout) value;
    }

    public final ImageView getCloseView() {
        Object value = this.closeView$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-close>(...)");
        return (ImageView) value;
    }

    public final TextView getDeviceNameTextView() {
        Object value = this.deviceNameView$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-deviceNameTextView>(...)");
        return (TextView) value;
    }

    public final LinearLayout getDeviceSelectionLinearLayout() {
        Object value = this.deviceSelectionLayout$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-deviceSelectionLinearLayout>(...)");
        return (LinearLayout) value;
    }

    public final TextInputLayout getMobileTextField() {
        Object value = this.mobileTextField$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mobileTextField>(...)");
        return (TextInputLayout) value;
    }

    public final Button getProceedButton() {
        Object value = this.proceedButton$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-proceedButton>(...)");
        return (Button) value;
    }

    public final TextView getTitleTextView() {
        Object value = this.titleView$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-titleTextView>(...)");
        return (TextView) value;
    }

    public final void setBank(Bank bank) {
        // Stores the bank and shows its name; onBankSelected calls this with a non-null bank.
        this.selectedBank = bank;
        getBankNameTextView().setText(bank.getBank_name());
    }

    public final void setDevice(Device device) {
        // Stores the device and shows its name; onDeviceSelected calls this with a non-null
        // device.
        this.selectedDevice = device;
        getDeviceNameTextView().setText(device.getDevice_name());
    }

    /**
     * Checks in a fixed order (bank, Aadhaar present, Aadhaar length, mobile present, amount for
     * codes 2 and 6, device, RD service installed) and stops at the first failure with one long
     * toast. For example, a picked bank with an 11-character Aadhaar entry shows the Aadhaar
     * message, the same one used for an empty field.
     */
    public final boolean validateInputs() {
        int messageId;
        if (this.selectedBank == null) {
            messageId = R.string.msg_bank_name_is_can_not_be_empty;
        } else {
            EditText editText = getAadharTextField().getEditText();
            Editable text = editText != null ? editText.getText() : null;
            if (!TextUtils.isEmpty(text)) {

                editText = getAadharTextField().getEditText();

                // An Aadhaar number must be exactly 12 characters long
                if (editText != null && (text = editText.getText()) != null && text.length() == 12) {
                    // The mobile number is only checked for being non-empty; its length is not
                    // checked.
                    editText = getMobileTextField().getEditText();
                    if (TextUtils.isEmpty((editText != null) ? editText.getText() : null)) {
                        messageId = R.string.msg_mobile_number_can_not_be_empty;
                    } else {
                        // An amount is required for the two actions that move money: code 2, cash
                        // withdrawal, and code 6, Aadhaar Pay.
                        if (this.transactionCode == 2 || this.transactionCode == 6) {
                            // Codes 4 and 5 skip this check, which their prefilled "10" would pass
                            // anyway.
                            editText = getAmountTextField().getEditText();
                            if (TextUtils.isEmpty((editText != null) ? editText.getText() : null)) {
                                messageId = R.string.msg_amount_can_not_be_empty;
                                Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
                                return false;
                            }
                        }
                        if (this.selectedDevice != null) {
                            // Without the device's RD service the store page opens and the scan
                            // waits until it is installed.
                            return ensureDriverInstalled();
                        }
                        // Reached only when every earlier check passed but no device was picked.
                        messageId = R.string.msg_device_can_not_be_empty;
                    }
                } else {
                    messageId = R.string.msg_aadhar_number_can_not_be_empty;
                }
            } else {
                messageId = R.string.msg_aadhar_number_can_not_be_empty;
            }
        }
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Maps the chosen device name to its RD service package and opens the store listing when that
     * package is not installed; tells whether it is installed.
     */
    public final boolean ensureDriverInstalled() {
        String packageName;
        final var name = selectedDevice.getDevice_name();


        // Compares the device name with six string resources in turn. The first match gives the RD
        // service package name, and a name matching none gives an empty package name.
        if (Intrinsics.areEqual(name, getString(R.string.MFS110L0))) {
            packageName = "com.mantra.rdservice";
        } else { // if not MANTRA
            if (Intrinsics.areEqual(name, getString(R.string.SCL10L0))) {
                packageName = "com.scl.rdservice";
            } else {// if not SCL
                if (Intrinsics.areEqual(name, getString(R.string.E7RDL0))) {
                    packageName = "com.evolute.rdservice";
                } else { // if not evolute
                    if (Intrinsics.areEqual(name, getString(R.string.PB510L0))) {
                        packageName = "com.precision.pb510.rdservice";
                    } else  { // if not precision
                        if (Intrinsics.areEqual(name, getString(R.string.MSO1300L0))) {
                            packageName = "com.secugen.rdservice";
                        } else { //if not secugen
                            packageName = Intrinsics.areEqual(name, getString(R.string.LACPL1000L0)) ? "com.acpl.registersdk" : "";
                        }
                    }
                }
            }
        }

        // Returning false here stops onProceedClick, so the scan starts only on a later press of
        // proceed once the package is installed.
        if (!AppUtils.INSTANCE.isAppInstalled(this, packageName)) {
            final var intent = new Intent("android.intent.action.VIEW");
            // The market scheme URI opens the package's store listing in an app that handles it.
            intent.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        switch (resultCode) {
            case Activity.RESULT_CANCELED -> {
                String msg;

                // The error text comes from the scan screen's result intent. A missing intent, a
                // missing extra or blank text falls back to the generic incomplete-transaction
                // message.
                if (data != null) {
                    msg = data.getStringExtra(Constants.IntentExtras.INSTANCE.getErrorMessageKey());
                } else {
                    msg = null;
                }

                // isBlank also treats text made only of whitespace as missing.
                if (msg == null || kotlin.text.StringsKt.isBlank(msg)) {
                    msg = getString(R.string.msg_transaction_incomplete_error);
                }

                final var displayMessageDialog = MessageDialogFragment.Companion.newInstance$default(MessageDialogFragment.Companion, msg, false,
                        null, null, 14, null);
                // Pressing OK closes this activity, so a cancelled scan ends the whole flow.
                displayMessageDialog.setOnOkButtonListener(new MessageDialogFragment.OnOkButtonListener() {
                    @Override
                    public void onOkButtonClicked() {
                        ActionActivity.this.finish();
                    }
                });
                displayMessageDialog.show(getSupportFragmentManager(),
                        "resultCancelDialog");
            }
            case Activity.RESULT_OK -> {
                if (requestCode == Constants.Companion.getScanRequestCode()) {
                    // The response is read from the shared AepsManager instance rather than from
                    // data, so it must belong to this session; see Companion.start and
                    // resetSession.
                    final ProcessAepsResponse processAepsResponse =
                            AepsManager.Companion
                                    .getInstance()
                                    .getProcessAepsResponse();

                    if (processAepsResponse != null) {
                        MessageDialogFragment displayMessageDialog;

                        // Success means a status code exactly equal to "SUCCESS"; any other value,
                        // including null, shows the failure status text.
                        if (Intrinsics.areEqual(processAepsResponse.getStatuscode(), "SUCCESS")) {

                            // The three text fields are cleared for the next transaction, while
                            // the picked bank and device stay.
                            EditText editText = getAmountTextField().getEditText();

                            if (editText != null)
                                editText.setText("");

                            editText = getMobileTextField().getEditText();

                            if (editText != null)
                                editText.setText("");

                            editText = getAadharTextField().getEditText();

                            if (editText != null)
                                editText.setText("");

                            final ResponseData responseData = processAepsResponse.getData();
                            String str;


                            // Receipt text exists for codes 2, 4 and 6. For instance, code 4 gives
                            // a "Bank Balance" block with the balance and the transaction ID from
                            // getWalletIpayId.
                            switch (transactionCode) {
                                case 2 -> {
                                    str =
                                            ("Cash Withdrawal\n" +
                                                    "\n" +
                                                    " ₹" +
                                                    responseData.getTransactionValue() +
                                                    " \n" +
                                                    "\n" +
                                                    "Bank Balance ₹ " +
                                                    responseData.getBankAccountBalance() +
                                                    " \n" +
                                                    " \n" +
                                                    "\n" +
                                                    "Transaction ID : " +
                                                    responseData.getWalletIpayId() +
                                                    " \n" +
                                                    "\n" +
                                                    " Please handover ₹" +
                                                    responseData.getTransactionValue() +
                                                    "  in CASH to the customer");
                                }
                                case 4 -> {
                                    str =
                                            ("Bank Balance\n" +
                                                    "\n" +
                                                    "₹ " +
                                                    responseData.getBankAccountBalance() +
                                                    " \n" +
                                                    "\n" +
                                                    "Transaction ID : " +
                                                    responseData.getWalletIpayId() +
                                                    '\n');
                                }
                                case 6 -> {
                                    str =
                                            ("Aadhaar Pay \n" +
                                                    "\n" +
                                                    " ₹" +
                                                    responseData.getTransactionValue() +
                                                    " \n" +
                                                    "\n" +
                                                    "Bank Balance ₹ " +
                                                    responseData.getBankAccountBalance() +
                                                    " \n" +
                                                    " \n" +
                                                    "\n" +
                                                    "Transaction ID : " +
                                                    responseData.getWalletIpayId() +
                                                    " \n" +
                                                    "\n" +
                                                    " Please handover ₹" +
                                                    responseData.getTransactionValue() +
                                                    "  in CASH to the customer");
                                }
                                // Codes 1, 3 and 5 get an empty message. On success, code 5 skips
                                // the dialog below in favour of the statement screen.
                                default -> {
                                    str =
                                            ("");
                                }
                            }

                            // The success dialog also gets the print and PDF URLs from the
                            // response.
                            displayMessageDialog = MessageDialogFragment.Companion.newInstance(str, true,
                                    processAepsResponse.getPrinturl(),
                                    processAepsResponse.getPdfurl());
                        } else {
                            // A failed transaction shows the response's status text instead.
                            displayMessageDialog = MessageDialogFragment.Companion.newInstance$default(MessageDialogFragment.Companion,
                                    processAepsResponse.getStatus(), false, null, null, 14, null);
                        }

                        // Only a successful mini statement (code 5 with "SUCCESS") leaves the
                        // dialog built above unshown; it opens DisplayMiniStatementActivity with
                        // the whole response as JSON instead. Code 5 with a failure still shows
                        // the dialog.
                        if (transactionCode != 5 || !Intrinsics.areEqual(processAepsResponse.getStatuscode(), "SUCCESS")) {
                            // OkButtonListener does nothing, so after OK this screen stays open
                            // for another transaction with the same bank and device.
                            displayMessageDialog.setOnOkButtonListener(new OkButtonListener());
                            displayMessageDialog.show(getSupportFragmentManager(),
                                    "displayMessageDialog");
                        } else {
                            final var miniStatement = DisplayMiniStatementActivity.Companion;
                            final var json = new com.google.gson.Gson().toJson(processAepsResponse);

                            Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(processAepsResponse)");
                            miniStatement.start(ActionActivity.this, json);
                        }
                    } else {
                        // A RESULT_OK scan with no stored response is treated as incomplete: a
                        // toast is shown, then the activity closes.
                        Toast.makeText(this,
                                getString(R.string.msg_transaction_incomplete_error), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final var provider = new ViewModelProvider(this);

        viewModel = provider.get(ActionViewModel.class);
        setContentView(R.layout.activity_action);
        applyTransactionType();
        bindClickListeners();
        // Clears the shared manager state so a result from an earlier session is not read for this
        // one; a recreated screen keeps it, since the scan it started may have stored its result.
        if (savedInstanceState == null) resetSession();
        showBankPicker();
    }

    /**
     * Called from onCreate only on a fresh start, not on recreation.
     */
    public final void resetSession() {
        AepsManager.Companion
                .getInstance()
                .reset();
    }

    /**
     * Used for result dialogs that should leave the activity open; its callback is empty.
     */
    public static final class OkButtonListener implements MessageDialogFragment.OnOkButtonListener {

        @Override
        public void onOkButtonClicked() {
        }
    }

    /**
     * Static-style entry point for launching this screen.
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker-taking constructor just delegates to the no-argument one; the static
         * Companion field uses it with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Clears any stored response before launching, so onActivityResult cannot show one from an
         * earlier transaction. The action string must be one of the menu label resources for
         * applyTransactionType to set a code other than the default.
         */
        public final void start(final Context context, final String action) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(action, "action");
            AepsManager.Companion
                    .getInstance()
                    .setProcessAepsResponse(null);
            // Plain startActivity, so this screen returns no result to the caller.
            final var intent = new Intent(context, ActionActivity.class);
            intent.putExtra(Constants.IntentExtras.INSTANCE.getActionKey(), action);
            context.startActivity(intent);
        }
    }
}
