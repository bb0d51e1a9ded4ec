/*
 * Lets the user fetch an electricity bill by choosing an operator and entering an account number.
 * onCreate wires the views and fills the operator spinner through loadOperators, which reads
 * ServiceConfig.operators. The spinner listener stores the chosen operator and looks up its biller
 * code through ApiClient. Tapping view_bill validates both inputs, and requestBill then posts the
 * request through RequestHelper. The reply arrives later in onResponse, which closes the progress
 * dialog and shows either a bill dialog built from ServiceConfig.viewBills or a MessageDialog.
 * selectedOperator and billerCode are shared between the spinner listener and onClick, so a
 * request needs a prior selection event.
 */
package com.selverex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.selverex.R;
import com.selverex.model.ItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import adapters.ItemDataAdapter;

import dialogs.MessageDialog;

import network.ApiClient;
import config.ApiConstants;
import config.ConnectivityHelper;

import config.ServiceConfig;

import listeners.MessageListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import network.RequestHelper;

import session.UserSession;

/**
 * Screen for fetching an electricity bill: the user picks an operator and enters an account
 * number, the request is posted, and the result comes back through onResponse.
 */
public class ViewBillActivity extends AppCompatActivity implements View.OnClickListener,
        MessageListener {

    /**
     * Written to the Crashlytics log just before each recorded exception, so the log shows which
     * screen the exception came from.
     */
    public static final String TAG = ViewBillActivity.class.getSimpleName();

    /**
     * Label of position 0 in operatorItems. validateOperator compares selectedOperator against the
     * same literal text, so the two must change together.
     */
    public String defaultOperatorHint = "--Select Operator--";
    /**
     * Passed to getBillerCode as the provider type. loadOperators filters on its own "Electricity"
     * literal, not on this field.
     */
    public String electricityType = "Electricity";

    /**
     * Set only by the spinner listener. Until the first selection event it is null, and
     * validateOperator then throws inside its try and returns false.
     */
    public String selectedOperator;
    /**
     * Replaced with a new list on every loadOperators call. Spinner position i maps to index i
     * here because the adapter is built from this same list.
     */
    public ArrayList<ItemData> operatorItems;
    /**
     * Resolved on each selection, including selection of the hint entry. validateOperator stops
     * the hint case before this value is sent.
     */
    public String billerCode;

    /**
     * Used in this screen only to look up biller codes for the selected operator.
     */
    public ApiClient billService;

    /**
     * Supplies the user id placed into the bill request parameters.
     */
    public UserSession sessionManager;

    public Context context;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public TextInputLayout accountInputLayout;
    public EditText accountNumberInput;
    public Spinner operatorSpinner;

    public MessageListener responseListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden when the screen opens. focusAndShowKeyboard later switches the
        // mode to always-visible when the account number is rejected.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_viewbill);

        context = this;
        // RequestHelper reports back to this listener, so responses reach onResponse on this
        // activity.
        responseListener = this;
        sessionManager = new UserSession(context);
        billService = new ApiClient(context);

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so only dismissProgress in onResponse closes it once a request is
        // sent.
        progressDialog.setCancelable(false);

        // Initializing Toolbar and setting it as the actionbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConstants.BILL_TITLE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the keyboard mode to hidden before leaving, undoing any switch to
                // always-visible made by focusAndShowKeyboard.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        accountInputLayout = (TextInputLayout) findViewById(R.id.input_layout_accountnumber);
        accountNumberInput = (EditText) findViewById(R.id.input_accountnumber);
        operatorSpinner = (Spinner) findViewById(R.id.operator);

        // Must run after operatorSpinner is looked up, because it sets the spinner's adapter. It
        // also fills operatorItems before the listener below can read it.
        loadOperators();

        // Setting Item Selected Listener for the Operator Spinner
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                try {
                    // The position indexes operatorItems directly. For example, position 0 yields
                    // the hint text, which validateOperator later rejects.
                    selectedOperator = operatorItems.get(position).getText();

                    // Getting Biller Code
                    if (operatorItems != null)
                        billerCode = billService.getBillerCode(context, selectedOperator, electricityType);
                    else
                        billerCode = billService.getDefaultBillerCode(context, selectedOperator);
                } catch (Exception e) {
                    // Exceptions here are recorded and swallowed, so billerCode keeps whatever
                    // value the previous selection produced.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Sends view_bill taps to this activity's onClick.
        findViewById(R.id.view_bill).setOnClickListener(this);

    }

    /**
     * method to handle onClick event on all views on ViewBillActivity screen
     **/
    @Override
    public void onClick(View v) {
        // The outer catch records anything thrown outside the inner view_bill try, including an
        // exception from the cancel branch.
        try {
            int id = v.getId();
            if (id == R.id.view_bill) {
                try {
                    // The account number is checked first, and each failed check returns. If both
                    // inputs are invalid, only the account field error is shown, not the operator
                    // dialog.
                    if (!validateAccountNumber())
                        return;
                    if (!validateOperator())
                        return;

                    // Requesting Bill from Server
                    requestBill(accountNumberInput.getText().toString().trim(), billerCode);

                    // The form is reset right after posting, not when the reply comes. The fields
                    // are therefore already cleared whatever the server answers.
                    accountNumberInput.setText("");
                    loadOperators();
                } catch (Exception e) {
                    // This inner catch only prints the stack trace. Unlike the other handlers, it
                    // does not send the exception to Crashlytics.
                    e.printStackTrace();
                }

            } else if (id == R.id.cancel) {
                // Cancel resets the form the same way a submit does: it clears the account number
                // and rebuilds the operator list.
                accountNumberInput.setText("");
                loadOperators();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Validating Account Number EditText
     **/
    public final boolean validateAccountNumber() {
        try {
            // Trimming makes whitespace-only input count as empty. For example, "   " trims to
            // length 0 and is rejected.
            if (accountNumberInput.getText().toString().trim().length() < 1) {
                accountInputLayout.setError(getString(R.string.err_msg_account_number));
                focusAndShowKeyboard(accountNumberInput);
                return false;
            } else {
                // Clears a previously shown error message along with the space the layout kept for
                // it.
                accountInputLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // An exception counts as invalid input, so no request is sent.
            return false;
        }
        return true;
    }

    /**
     * Validating selected value
     **/
    public final boolean validateOperator() {
        try {
            // This literal must match defaultOperatorHint. A null selectedOperator throws here,
            // and the catch below returns false.
            if (selectedOperator.equals("--Select Operator--")) {
                new MessageDialog(context, 3)
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.select_op))
                        .show();

                return false;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * METHOD TO GET BILL FROM SERVER
     **/
    public final void requestBill(String accountNumber, String code) {
        try {
            // When offline, no progress dialog is shown and nothing is posted. Only the network
            // message dialog appears.
            if (ConnectivityHelper.Companion.isConnected(context)) {
                progressDialog.setMessage(ApiConstants.LOADING_MESSAGE);
                // Thanks to showProgress's guard, repeated submissions reuse one visible dialog
                // instead of stacking several.
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                // The user id, account number and biller code are real values. The channel, device
                // id and app version keys are always sent with ApiConstants.EMPTY_VALUE.
                params.put(ApiConstants.KEY_USER_ID, sessionManager.getUserId());
                params.put(ApiConstants.KEY_ACCOUNT_NUMBER, accountNumber);
                params.put(ApiConstants.KEY_BILLER_CODE, code);
                params.put(ApiConstants.KEY_CHANNEL, ApiConstants.EMPTY_VALUE);
                params.put(ApiConstants.KEY_DEVICE_ID, ApiConstants.EMPTY_VALUE);
                params.put(ApiConstants.KEY_APP_VERSION, ApiConstants.EMPTY_VALUE);

                // responseListener is this activity, so the server's reply is delivered to
                // onResponse below.
                RequestHelper.getInstance(this.context).postRequest(responseListener,
                        ApiConstants.BILL_URL, params);

            } else {
                new MessageDialog(context, 3)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String type, String message) {
        try {
            // Runs before any branch or dialog building. The non-cancelable progress dialog is
            // therefore closed for every reply type, even if building the result later throws.
            dismissProgress();
            // Check for type
            if (type.equals("BILL")) {

                try {
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.abc_android_v13_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCancelable(true);

                    // ServiceConfig.viewBills is read only when message is exactly "true". Any
                    // other message produces the failed/no-data dialog.
                    if (message.equals("true")) {

                        // Checking for bill amount and bill status
                        if (ServiceConfig.viewBills != null && ServiceConfig.viewBills.get(0).getBillAmount() != null && ServiceConfig.viewBills.get(0).getStatusMessage() != null && ServiceConfig.viewBills.get(0).getAcceptPayment() != null && ServiceConfig.viewBills.get(0).getAcceptPartPay() != null) {

                            dialog.show();
                            // Touching outside the dialog does not close it. The back key still
                            // does, because setCancelable(true) was set above.
                            dialog.setCanceledOnTouchOutside(false);

                            TextView amt = (TextView) dialog.findViewById(R.id.bill_amt);
                            // For example, a bill amount of 450 is shown as "Bill Amount : ₹ 450"
                            // followed by a newline.
                            amt.setText("Bill Amount : \u20B9 " + ServiceConfig.viewBills.get(0).getBillAmount() + "\n");

                            TextView status = (TextView) dialog.findViewById(R.id.bill_status);
                            status.setText(ServiceConfig.viewBills.get(0).getStatusMessage() + "\n");

                            TextView accept_payment = (TextView) dialog.findViewById(R.id.accept_payment);
                            accept_payment.setText("Accept Payment\n" + ServiceConfig.viewBills.get(0).getAcceptPayment() + "\n");

                            TextView accept_part_payment = (TextView) dialog.findViewById(R.id.accept_part_payment);
                            accept_part_payment.setText("Accept Part Payment\n" + ServiceConfig.viewBills.get(0).getAcceptPartPay() + "\n");

                            Button confirm = (Button) dialog.findViewById(R.id.confirm_button);
                            confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //Dismissing the dialog
                                    dialog.dismiss();
                                }
                            });

                        } else {
                            // When the status message is null as well, no dialog appears. The
                            // closed progress dialog is then the only change the user sees.
                            if (ServiceConfig.viewBills != null && ServiceConfig.viewBills.get(0).getStatusMessage() != null) {
                                dialog.show();
                                dialog.setCanceledOnTouchOutside(false);

                                TextView status = (TextView) dialog.findViewById(R.id.bill_status);
                                // Only bill_status is filled in. The layout's other text views
                                // keep whatever text the layout gives them.
                                status.setText(ServiceConfig.viewBills.get(0).getStatusMessage());

                                Button confirm = (Button) dialog.findViewById(R.id.confirm_button);
                                confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //Dismissing the dialog
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }

                    } else {

                        new MessageDialog(context, 3)
                                .setTitle(context.getResources().getString(R.string.failed))
                                .setMessage(context.getResources().getString(R.string.no_data))
                                .show();

                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            } else {
                MessageDialog messageDialog;
                // An "ERROR" reply shows the server's message text as the dialog body.
                if (type.equals("ERROR")) {
                    // type--> ERROR
                    messageDialog = new MessageDialog(context, 3)
                            .setTitle(getString(R.string.oops))
                            .setMessage(message);
                } else {
                    // any other type
                    messageDialog = new MessageDialog(context, 3)
                            .setTitle(getString(R.string.oops))
                            .setMessage(getString(R.string.server));
                }
                // The dialog is built in either branch and shown once here.
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /* METHOD TO GET ALL THE LIST OF OPERATORS AND THEIR ICON URL FROM GLOBAL VAR
     THAT HAVE ELECTRICITY AS PROVIDER TYPE ONLY AND ARE ENABLED.
     */
    public final void loadOperators() {
        try {
            // With no operators, operatorItems holds only the hint, and the spinner's adapter is
            // left unchanged: the previous one, or none.
            if (ServiceConfig.operators != null && ServiceConfig.operators.size() > 0) {
                // p always equals the list size, so each add(p, …) appends. For example, two
                // matching operators give indexes 1 and 2 after the hint at 0.
                int p = 0;
                // Adding Select Operator
                operatorItems = new ArrayList<ItemData>();
                operatorItems.add(p, new ItemData(defaultOperatorHint, ""));
                p++;
                for (int i = 0; i < ServiceConfig.operators.size(); i++) {
                    // Both checks are exact, case-sensitive string matches. An isenabled value of
                    // "TRUE" or a provider type of "electricity" excludes the operator.
                    if ((ServiceConfig.operators.get(i).getProvidertype().equals("Electricity")) && (ServiceConfig.operators.get(i).getIsenabled().equals("true"))) {

                        operatorItems.add(p, new ItemData(ServiceConfig.operators.get(i).getProvidername(), ServiceConfig.operators.get(i).getProvidericon()));
                        p++;
                    }
                }
                // push data to adapter
                ItemDataAdapter adapter = new ItemDataAdapter(this, R.id.txt, operatorItems);
                // Setting Adapter to Operator Spinner
                operatorSpinner.setAdapter(adapter);
            } else {
                // Adding Select Operator String as the first item
                operatorItems = new ArrayList<ItemData>();
                operatorItems.add(0, new ItemData(defaultOperatorHint, ""));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * METHOD TO SET FOCUS ON THE VIEW AND SHOW THE KEYBOARD
     **/
    public final void focusAndShowKeyboard(View view) {
        // If the view cannot take focus, the keyboard mode stays hidden.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * METHOD TO DISMISS PROGRESS
     **/
    public final void dismissProgress() {
        // The guard makes the call harmless when no request was in progress.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * METHOD TO SHOW PROGRESS
     **/
    public final void showProgress() {
        // The guard keeps a second show from being issued while the dialog is already visible.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }
}
