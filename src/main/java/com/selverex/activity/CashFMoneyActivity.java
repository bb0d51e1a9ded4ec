/*
 * Lets the signed-in user add money to one of two wallets through a hosted payment checkout.
 * Tapping the load button checks the amount against the session's min and max and posts an
 * order-creation request. The server reply comes back to onResponse with status "CASHFREE", and
 * its order id and token start the SDK checkout. The SDK then reports through onPaymentFailure or
 * onPaymentVerify. On verify, the order status is fetched from the server off the UI thread, shown
 * in a dialog, and followed by a wallet-balance request. walletType, chosen by the radio group,
 * and the order fields are the state these steps share; both server posts pass this activity as
 * their MessageListener.
 */
package com.selverex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.selverex.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import dialogs.MessageDialog;

import config.ApiConstants;
import config.ConnectivityHelper;

import androidx.core.content.ContextCompat;

import popup.DialogCallback;
import popup.DialogType;
import popup.IconVisibility;
import popup.PopupDialog;

import network.ApiClient;
import network.WalletApiClient;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import payment.PaymentManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import listeners.MessageListener;

import session.UserSession;

import http.NetworkClient;

/**
 * Implements the click listener, the server MessageListener and the SDK checkout callback itself,
 * so onCreate can pass this one instance for all three roles.
 */
public class CashFMoneyActivity extends AppCompatActivity implements View.OnClickListener, MessageListener, CFCheckoutResponseCallback {


    /**
     * Logged to Crashlytics just before each recorded exception, so reports can be matched to this
     * screen.
     */
    private static final String TAG = CashFMoneyActivity.class.getSimpleName();
    /**
     * amountView is both read for the amount and watched by AmountTextWatcher; validView shows the
     * default or max amount hint built from the session limits.
     */
    private TextView nameView, userIdView, amountView,validView;
    private UserSession userSession;
    private Context context;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;
    private MessageListener responseListener;
    /**
     * Sent as the wallet type by submitLoad. onCreate resets it from whichever button the initial
     * check() calls left selected, and the radio listener updates it after that.
     */
    private String walletType = "main";
    private RadioGroup radioGroup;
    private RadioButton mainRadioButton, dmrRadioButton;

    /**
     * orderId, cfOrderId and orderToken are overwritten by each successful "CASHFREE" reply, so
     * they hold only the latest order; orderId and orderToken are then handed to startCheckout.
     */
    private String orderId = "0";
    private String cfOrderId = "";
    private String orderToken = "";


    /**
     * The session environment given to every checkout built in startCheckout.
     */
    private CFSession.Environment environment = CFSession.Environment.PRODUCTION;


    /**
     * Routes every MessageListener reply by status. "SUCCESS" only hides the progress dialog.
     * "PENDING", "FAILED" and any unknown status show a non-cancelable popup whose two buttons
     * both finish the activity. "CASHFREE" carries the order-creation JSON. A null status throws
     * NullPointerException on the first equals, and the catch below records it.
     */
    @Override
    public void onResponse(String status, String message) {

        try {
            hideProgress();
            PopupDialog.Builder popupDialogBuilder = null;

            // A "SUCCESS" status leaves popupDialogBuilder null and skips the show() call below,
            // so no dialog appears.
            if(status.equals("SUCCESS")){

            }else {

                if (status.equals("PENDING")) {
                    popupDialogBuilder = new PopupDialog.Builder(context)
                            .setHeaderColor(Color.parseColor(ApiConstants.COLOR_PRIMARY))
                            .setTitle(status)
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(ApiConstants.BUTTON_TEXT_COLOR))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(ApiConstants.COLOR_PRIMARY))
                            .setDialogType(DialogType.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_success), IconVisibility.Visible)
                            .setPositiveCallback(new DialogCallback() {
                                @Override
                                public void onAction() {
                                    ((Activity) context).finish();
                                }
                            })
                            .setNegativeCallback(new DialogCallback() {
                                @Override
                                public void onAction() {
                                    ((Activity) context).finish();
                                }
                            });

                } else if(status.equals("FAILED")){
                    popupDialogBuilder = new PopupDialog.Builder(context)
                            .setHeaderColor(Color.parseColor(ApiConstants.COLOR_ERROR))
                            .setTitle(status)
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(ApiConstants.BUTTON_TEXT_COLOR))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(ApiConstants.COLOR_ERROR))
                            .setDialogType(DialogType.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveCallback(new DialogCallback() {
                                @Override
                                public void onAction() {
                                    ((Activity) context).finish();
                                }
                            })
                            .setNegativeCallback(new DialogCallback() {
                                @Override
                                public void onAction() {
                                    ((Activity) context).finish();
                                }
                            });

                }else if (status.equals("CASHFREE")){
                    // order creation response: start checkout with the returned order token
                    amountView.setText("");

                    // An empty reply, "[]" or the text "null" is shown as a toast and returns
                    // before JSON parsing. Clearing the amount just above fires AmountTextWatcher
                    // with empty text, so the default-amount hint is visible whichever path
                    // follows.
                    if (message.equals("null") || message.equals("") || message.equals("[]")){
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        return;
                    }else {

                        // If "statuscode", "status" or any of the order keys is missing, getString
                        // throws JSONException. The outer catch records it and no dialog is shown.
                        JSONObject jsonObject = new JSONObject(message);
                        String resultCode = jsonObject.getString("statuscode");
                        String resultMsg = jsonObject.getString("status");


                        // Example:
                        // {"statuscode":"SUCCESS","status":"ok","cf_order_id":"9","orderid":"A1","order_token":"t"}
                        // stores the three fields and calls startCheckout("A1", "t").
                        if (resultCode.equals("SUCCESS")) {

                            cfOrderId = jsonObject.getString("cf_order_id");
                            orderId = jsonObject.getString("orderid");
                            orderToken = jsonObject.getString("order_token");

                            // If either value is empty, no checkout starts; the return below still
                            // runs, so the screen stays open with no dialog.
                            if (!orderId.equals("") && !orderToken.equals("")) {
                                startCheckout(orderId, orderToken);
                            }
                            // Returning here keeps control away from popupDialogBuilder.show(),
                            // which would throw NullPointerException on the builder this branch
                            // leaves null.
                            return;
                        }else {
                            // A non-SUCCESS statuscode becomes the popup title, and the server's
                            // status text becomes the message.
                            popupDialogBuilder = new PopupDialog.Builder(context)
                                    .setHeaderColor(Color.parseColor(ApiConstants.COLOR_ERROR))
                                    .setTitle(resultCode)
                                    .setMessage(resultMsg)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(ApiConstants.BUTTON_TEXT_COLOR))
                                    .setPositiveText(getResources().getString(R.string.ok))
                                    .setPositiveColor(Color.parseColor(ApiConstants.COLOR_ERROR))
                                    .setDialogType(DialogType.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setPositiveCallback(new DialogCallback() {
                                        @Override
                                        public void onAction() {
                                            ((Activity) context).finish();
                                        }
                                    })
                                    .setNegativeCallback(new DialogCallback() {
                                        @Override
                                        public void onAction() {
                                            ((Activity) context).finish();
                                        }
                                    });
                        }
                    }

                }else {
                    popupDialogBuilder = new PopupDialog.Builder(context)
                            .setHeaderColor(Color.parseColor(ApiConstants.COLOR_ERROR))
                            .setTitle(status)
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(ApiConstants.BUTTON_TEXT_COLOR))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(ApiConstants.COLOR_ERROR))
                            .setDialogType(DialogType.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveCallback(new DialogCallback() {
                                @Override
                                public void onAction() {
                                    ((Activity) context).finish();
                                }
                            })
                            .setNegativeCallback(new DialogCallback() {
                                @Override
                                public void onAction() {
                                    ((Activity) context).finish();
                                }
                            });

                }

                // Reached by PENDING, FAILED, the non-SUCCESS CASHFREE case and unknown statuses,
                // each of which has set the builder.
                popupDialogBuilder.show();
            }

        }catch (Exception e){
            // Any exception in the routing above, including JSON errors, is logged with TAG and
            // recorded instead of crashing the activity.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
    /**
     * Builds a session from the environment field, the order token and the order id, then wraps it
     * with a theme into a drop-checkout payment and hands it to PaymentManager with this activity.
     * onCreate registered this activity as the checkout callback, and that registration has to
     * come first. A builder or payment exception shows a short toast with its message and is
     * recorded.
     */
    public void startCheckout(String orderId, String orderToken) {

        try {

            CFSession cfSession = new CFSession.CFSessionBuilder()
                    .setEnvironment(environment)
                    .setOrderToken(orderToken)
                    .setOrderId(orderId)
                    .build();

            // Colors for the SDK's own checkout screens only; this activity's views are not
            // affected.
            CFTheme cfTheme = new CFTheme.CFThemeBuilder()
                    .setNavigationBarBackgroundColor("#640101")
                    .setNavigationBarTextColor("#ffffff")
                    .setButtonBackgroundColor("#640101")
                    .setButtonTextColor("#ffffff")
                    .setPrimaryTextColor("#000000")
                    .setSecondaryTextColor("#000000")
                    .build();

            CFDropCheckoutPayment cfDropCheckoutPayment = new CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder()
                    .setSession(cfSession)
                    .setCFNativeCheckoutUITheme(cfTheme)
                    .build();
            PaymentManager.getInstance().doPayment(this, cfDropCheckoutPayment);
        } catch (Exception e) {
            // The user sees the raw exception message, and the same exception is then recorded.
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Sends the order-creation request. The response comes back through onResponse with status
     * "CASHFREE".
     */
    private void submitLoad(String amount) {

        try {

            // Connectivity is checked before the progress dialog is shown, so the offline path
            // never leaves a spinner behind.
            if (ConnectivityHelper.checker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait....");
                showProgress();

                Map<String, String> params = new HashMap<>();
                // The session's auth token authenticates the request. The amount is sent as typed,
                // which is an empty string when validateAmount accepted a blank field.
                params.put(ApiConstants.KEY_TOKEN, userSession.getAuthToken());
                params.put(ApiConstants.KEY_AMOUNT, amount);
                // walletType is "main" or "dmr", as set by the radio group listener; it starts as
                // "main".
                params.put(ApiConstants.KEY_WALLET_TYPE, walletType);
                params.put(ApiConstants.KEY_TRANSACTION_TYPE, ApiConstants.VALUE_ADD_MONEY);

                // The progress dialog stays up until onResponse hides it.
                ApiClient.getInstance(getApplicationContext()).post(responseListener, ApiConstants.URL_LOAD_WALLET, params);


            } else {
                // Both callbacks of the offline popup are empty, so unlike the reply dialogs it
                // leaves the activity open for another try.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(ApiConstants.COLOR_ERROR))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(ApiConstants.BUTTON_TEXT_COLOR))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(ApiConstants.COLOR_ERROR))
                        .setDialogType(DialogType.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .show();
            }
        }catch (Exception e){
            // A failure while building or posting the request is recorded; the request is not
            // retried.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guard lets onResponse call this for any reply, including ones for which the
     * dialog was never shown.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The keyboard is forced visible only when the view actually takes focus. This replaces the
     * ALWAYS_HIDDEN mode set at the start of onCreate, which calls this last.
     */
    private void showKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The guard makes repeated calls harmless.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Requests the wallet balance through the shared response listener, so the reply also lands in
     * onResponse.
     */
    private void sendWalletRequest() {
        // Called from onPaymentVerify on the UI thread after the status dialog. No progress dialog
        // is shown, and the params map is sent empty; the session user id and fixed arguments go
        // to the client directly.
        try {

            if (ConnectivityHelper.checker.isConnected(context)) {

                HashMap<String, String> params = new HashMap<>();

                WalletApiClient.getInstance(getApplicationContext()).post(responseListener, userSession.getUserId(), "1", true, ApiConstants.URL_WALLET_REQUEST, params);

            } else {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(ApiConstants.COLOR_ERROR))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(ApiConstants.BUTTON_TEXT_COLOR))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(ApiConstants.COLOR_ERROR))
                        .setDialogType(DialogType.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Returns true for a blank or in-range amount and false when the amount is below min, above
     * max or unparseable. Example with session min "100" and max "5000": "50" shows "Paying
     * Default Amount ₹ 100" and returns false; "6000" shows the max hint and returns false; "abc"
     * throws NumberFormatException, which is recorded, and returns false; "" shows the default
     * hint but returns true, so submitLoad sends "". For a valid amount the hint is left as
     * AmountTextWatcher set it.
     */
    private boolean validateAmount() {

        try {
            if (amountView.getText().toString().trim().length() < 1) {
                // an empty amount is accepted and the default amount is paid
                validView.setVisibility(View.VISIBLE);

                validView.setText("Paying Default Amount ₹ " + userSession.getMinAmount());
            } else if (Double.parseDouble(amountView.getText().toString().trim()) < Double.parseDouble(userSession.getMinAmount())) {
                validView.setVisibility(View.VISIBLE);
                validView.setText("Paying Default Amount ₹ " + userSession.getMinAmount());
                return false;
            } else if (Double.parseDouble(amountView.getText().toString().trim()) > Double.parseDouble(userSession.getMaxAmount())) {
                validView.setVisibility(View.VISIBLE);
                validView.setText("Paying Max Amount ₹ " + userSession.getMaxAmount());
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
     * Only the load button is handled; any other id falls through the switch without action.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                case R.id.btn_load:
                    // An exception here is printed by this inner catch and does not reach the
                    // outer catch's Crashlytics recording.
                    try {
                        if (validateAmount()) {
                            submitLoad(amountView.getText().toString().trim());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Order matters here: context, responseListener and progressDialog are set before any request
     * can be made, the watcher is attached before the keyboard is shown, and the checkout callback
     * is registered last.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts hidden; showKeyboard at the end switches it to visible once the amount field has
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_cashfreepg);

        context = CashFMoneyActivity.this;   //point current context to activity
        responseListener = this;   //point response listener to current activity for getting response

        userSession = new UserSession(getApplicationContext());

        // Not cancelable, so the user cannot dismiss it while an order request is pending; only
        // hideProgress, called from onResponse, closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountView = (TextView) findViewById(R.id.load_amount);
        amountView.addTextChangedListener(new AmountTextWatcher(amountView));

        nameView = (TextView) findViewById(R.id.name);
        nameView.setText(userSession.getFirstName() + " " + userSession.getLastName());

        userIdView = (TextView)findViewById(R.id.userid);
        userIdView.setText(userSession.getUserId());

        validView = (TextView) findViewById(R.id.valid);

        // nameView is reassigned to the load_user view. The name view filled above keeps its text
        // but is no longer referenced.
        nameView = (TextView) findViewById(R.id.load_user);
        nameView.setText("to " + userSession.getFirstName() + " " + userSession.getLastName() + "( " + userSession.getUserId() + " )");

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Main is selected by default; the status checks below may move the selection.
        radioGroup.check(R.id.main);

        mainRadioButton = (RadioButton) findViewById(R.id.main);
        dmrRadioButton = (RadioButton) findViewById(R.id.dmr);

        // Traces: main "false" with dmr "true" hides main and checks dmr, so walletType becomes
        // "dmr". Main "true" with dmr "false" hides dmr and checks main. With both "false", dmr is
        // checked and then main, both buttons become invisible, dmr_view is gone, and walletType
        // stays "main". INVISIBLE keeps each button's layout space.
        if (userSession.getMainWalletStatus().equals("true")){
            mainRadioButton.setVisibility(View.VISIBLE);
        }else {
            mainRadioButton.setVisibility(View.INVISIBLE);
            radioGroup.check(R.id.dmr);
        }
        if (userSession.getDmrWalletStatus().equals("true")){
            dmrRadioButton.setVisibility(View.VISIBLE);
        }else {
            dmrRadioButton.setVisibility(View.INVISIBLE);
            radioGroup.check(R.id.main);
        }

        // The section is hidden only when both statuses are exactly "false".
        if (userSession.getMainWalletStatus().equals("false") && userSession.getDmrWalletStatus().equals("false")){
           findViewById(R.id.dmr_view).setVisibility(View.GONE);
        }

        // The listener is attached after the initial check() calls, so walletType is set here
        // from the wallet those calls selected.
        walletType = radioGroup.getCheckedRadioButtonId() == R.id.dmr ? "dmr" : "main";
        // Only the two known ids update walletType; any other checked id leaves it unchanged.
        radioGroup.setOnCheckedChangeListener(new  RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId){
                    case R.id.main:
                        walletType = "main";
                        break;

                    case R.id.dmr:
                        walletType = "dmr";
                        break;
                }
            }
        });
        showKeyboard(amountView);
        findViewById(R.id.btn_load).setOnClickListener(this);

        try {
            // Must happen before any startCheckout so checkout results reach this activity; a
            // CFException here is only printed.
            PaymentManager.getInstance().setCheckoutCallback(this);
        } catch (CFException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the SDK's error message as the title and its description as the body. The activity
     * stays open, and orderId is used only in the debug log.
     */
    @Override
    public void onPaymentFailure(CFErrorResponse cfErrorResponse, String orderId) {
        //Callback when the payment fails
        if(ApiConstants.DEBUG){
            Log.e("onPaymentFailure " + orderId, cfErrorResponse.getMessage());
        }

        new MessageDialog(context, 3)
                .setTitle(cfErrorResponse.getMessage())
                .setMessage(cfErrorResponse.getDescription())
                .show();

    }

    @Override
    public void onPaymentVerify(final String orderId) {
        //ask the server for the status of the order, then refresh the wallet

        if (ApiConstants.DEBUG) {
            Log.e("onPaymentVerify", "verifyPayment triggered");
        }

        // When offline, an error dialog is shown and no verify request is sent.
        if (ConnectivityHelper.checker.isConnected(context)) {

            // The thread only builds the JSON body and enqueues the call. enqueue returns at once
            // and the network work runs on OkHttp's threads, so this thread ends right away.
            new Thread(new Runnable() {
                @Override
                public void run()
                {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        // A JSONException here is printed and the request is still sent with
                        // whatever the object holds.
                        jsonObject.put("orderId",orderId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (ApiConstants.DEBUG){
                        Log.e("map : ",jsonObject.toString());
                    }

                    // Sends a body of the form {"orderId":"A1"} for the order the SDK reported.
                    Call call = NetworkClient.getInstance().postJson(ApiConstants.URL_VERIFY_PAYMENT,jsonObject.toString());

                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                            // OkHttp runs this callback on a background thread, so the Toast is
                            // shown on the UI thread and this thread goes back to OkHttp's pool.
                            runOnUiThread(() -> Toast.makeText(CashFMoneyActivity.this,"onFailure..",Toast.LENGTH_SHORT).show());

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                            // The body is read on this OkHttp thread; the dialogs below are built
                            // and shown on the UI thread, so this thread goes back to the pool.
                            String responseData = response.body().string();
                            if(ApiConstants.DEBUG) {
                                Log.e("success........", "success" + responseData);
                            }
                            // Bodies equal to "null", "" or "[]" end the callback with no dialog
                            // and no wallet refresh.
                            if (responseData.equals("null")){
                            }else if (responseData.equals("") || responseData.equals("[]")){
                            }else {
                                runOnUiThread(() -> {
                                    try {
                                        // Parsed on the UI thread. Missing keys leave empty
                                        // strings, so a body without "statuscode" takes the else
                                        // branch with an empty title.
                                        JSONObject jsonObject = new JSONObject(responseData);

                                        String statusCode = "";
                                        if (jsonObject.has("statuscode")){
                                            statusCode = jsonObject.getString("statuscode");
                                        }
                                        String statusMsg = "";
                                        if (jsonObject.has("status")){
                                            statusMsg = jsonObject.getString("status");
                                        }

                                        MessageDialog messageDialog = null;
                                        // SUCCESS and PENDING share one dialog type; every other
                                        // code, including an empty one, uses the other type, the
                                        // same one onPaymentFailure uses.
                                        if (statusCode.equals("SUCCESS") || statusCode.equals("PENDING")) {
                                            messageDialog = new MessageDialog(context, 2)
                                                    .setTitle(statusCode)
                                                    .setMessage(statusMsg);
                                        }else {
                                            messageDialog = new MessageDialog(context, 3)
                                                    .setTitle(statusCode)
                                                    .setMessage(statusMsg);

                                        }

                                        messageDialog.show();

                                        // The balance refresh follows the dialog for any status,
                                        // but only after the body parsed as JSON.
                                        sendWalletRequest();

                                    } catch (JSONException e) {
                                        // A body that is not a JSON object is printed here, and
                                        // neither the dialog nor the refresh happens.
                                        e.printStackTrace();
                                    }
                                });


                            }

                        }
                    });
                }
            }).start();

        } else {
            new MessageDialog(context, 3)
                    .setTitle(getString(R.string.oops))
                    .setMessage(getString(R.string.network_conn))
                    .show();

        }
    }



    /**
     * Updates the amount hint on every keystroke using the same thresholds as validateAmount, and
     * also hides validView once the amount is within range.
     */
    private class AmountTextWatcher implements TextWatcher {

        /**
         * The view this watcher was created for; onTextChanged acts only when that view's id is
         * load_amount.
         */
        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Example with min 100 and max 5000: typing "0" clears the field, and that setText
         * re-enters this method with empty text, which shows the default hint. "00" is not
         * cleared; it parses as 0, below min, so the default hint shows. "7000" shows the max
         * hint. "250" hides the hint. "abc" is recorded and leaves the hint unchanged.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (view.getId() == R.id.load_amount) {
                try {
                    if (amountView.getText().toString().trim().equals("0")) {
                        amountView.setText("");
                    }

                    if (amountView.getText().toString().trim().length() < 1) {
                        validView.setVisibility(View.VISIBLE);
                        validView.setText("Paying Default Amount ₹ " + userSession.getMinAmount());
                    } else if (Double.parseDouble(amountView.getText().toString().trim()) < Double.parseDouble(userSession.getMinAmount())) {
                        validView.setVisibility(View.VISIBLE);
                        validView.setText("Paying Default Amount ₹ " + userSession.getMinAmount());

                    } else if (Double.parseDouble(amountView.getText().toString().trim()) > Double.parseDouble(userSession.getMaxAmount())) {
                        validView.setVisibility(View.VISIBLE);
                        validView.setText("Paying Max Amount ₹ " + userSession.getMaxAmount());

                    } else {
                        validView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }



        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

}
