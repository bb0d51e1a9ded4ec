/*
 * Drives one AEPS transaction in three steps. onCreate copies the intent's extras and the chosen
 * bank into an ordered field map and sends the initiate call; on a SUCCESS answer onInitiated
 * keeps the reference and starts the capture screen of the RD service matching the device name;
 * onActivityResult checks the returned PID data and sends the same fields plus reference and PID
 * to the process call. Both answers arrive through AepsViewModel's LiveData, and every failure
 * ends the activity through fail.
 */
package com.lordafen.aepssdk.ui.scan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import aeps.ui.AepsViewModel;

import api.AepsApiService;

import com.google.gson.Gson;
import com.lordafen.aepssdk.R;
import com.lordafen.aepssdk.data.Bank;
import com.lordafen.aepssdk.data.InitiateAepsResponse;
import com.lordafen.aepssdk.data.ProcessAepsResponse;

import components.DeviceSelectionDialog;

import core.AepsManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.Constants;

/**
 * Runs one transaction: initiates it at the server, captures the fingerprint through the device's RD service,
 * then has the server process it. Any answer of the process call is stored in AepsManager and returned as
 * RESULT_OK; a failure before it returns RESULT_CANCELED with its message.
 */
public final class ScanFingerPrintActivity extends AppCompatActivity {
    public static final String CAPTURE_ACTION = "in.gov.uidai.rdservice.fp.CAPTURE";
    private static final int CAPTURE_REQUEST_CODE = 2001;
    /**
     * Capture options XML handed to the RD service in the PID_OPTIONS extra.
     */
    private static final String PID_OPTIONS = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\""
            + " pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" env=\"P\"/></PidOptions>";
    /**
     * Matches the opening Resp tag of the returned PID XML, whose attributes carry the capture's
     * error code and text.
     */
    private static final Pattern RESP = Pattern.compile("<Resp\\b[^>]*>");
    /** The RD service of each device of DeviceSelectionDialog.DEVICE_NAMES, in that order. */
    private static final String[] RD_PACKAGES = {"com.mantra.rdservice", "com.scl.rdservice",
            "com.evolute.rdservice", "com.precision.pb510.rdservice", "com.secugen.rdservice", "com.acpl.registersdk"};

    /**
     * LinkedHashMap keeps insertion order, so form fields go out in the order they were put; the
     * same map is reused for the process call.
     */
    private final Map<String, String> fields = new LinkedHashMap<>();
    private AepsViewModel viewModel;
    private TextView statusView;
    private String referenceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_finger_print);
        Intent intent = getIntent();
        Constants.IntentExtras keys = Constants.IntentExtras.INSTANCE;
        // The bank arrives as JSON text of a Bank; its IIN and name are copied into the fields.
        Bank bank = new Gson().fromJson(intent.getStringExtra(keys.getBankKey()), Bank.class);
        fields.put("transactionType", intent.getStringExtra(keys.getTransactionTypeKey()));
        // An absent code extra defaults to 1.
        fields.put("transactionCode", String.valueOf(intent.getIntExtra(keys.getTransactionCodeKey(), 1)));
        fields.put("aadhaar", intent.getStringExtra(keys.getAadharNumberKey()));
        fields.put("mobile", intent.getStringExtra(keys.getMobileNumberKey()));
        fields.put("amount", intent.getStringExtra(keys.getAmountKey()));
        fields.put("bankIin", bank.getIin());
        fields.put("bankName", bank.getBank_name());
        fields.put("deviceName", intent.getStringExtra(keys.getDeviceNameKey()));
        ((TextView) findViewById(R.id.scanDeviceTextView)).setText(fields.get("deviceName"));
        statusView = findViewById(R.id.scanStatusTextView);

        viewModel = new ViewModelProvider(this).get(AepsViewModel.class);
        viewModel.initiateResponse.observe(this, this::onInitiated);
        viewModel.processResponse.observe(this, this::onProcessed);
        statusView.setText(R.string.aeps_scan_initiating);
        // Answers land in the view model's LiveData, which the observers above pass to onInitiated
        // and onProcessed; errors go straight to fail.
        viewModel.serviceHolder.apiService.initiateAeps(fields, into(viewModel.initiateResponse));
    }

    private <T> AepsApiService.Callback<T> into(MutableLiveData<T> target) {
        return new AepsApiService.Callback<T>() {
            @Override
            public void onSuccess(T response) {
                target.setValue(response);
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        };
    }

    private void onInitiated(InitiateAepsResponse response) {
        // Any status code other than "SUCCESS", null included, ends the activity with the server's
        // status text.
        if (!"SUCCESS".equals(response.getStatuscode())) {
            fail(response.getStatus());
            return;
        }
        referenceId = response.getData().getReferenceId();
        statusView.setText(R.string.aeps_scan_capturing);
        // The intent names the device's RD package, so only that app's capture screen can receive
        // it.
        Intent capture = new Intent(CAPTURE_ACTION).setPackage(rdPackage(fields.get("deviceName")))
                .putExtra("PID_OPTIONS", PID_OPTIONS);
        try {
            startActivityForResult(capture, CAPTURE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            fail(getString(R.string.msg_rd_service_missing));
        }
    }

    private String rdPackage(String deviceName) {
        for (int i = 0; i < DeviceSelectionDialog.DEVICE_NAMES.length; i++) {
            // Index i ties the name list to RD_PACKAGES, so both arrays must keep the same order
            // and length; the second name maps to "com.scl.rdservice".
            if (getString(DeviceSelectionDialog.DEVICE_NAMES[i]).equals(deviceName)) return RD_PACKAGES[i];
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAPTURE_REQUEST_CODE) return;
        // A null intent or a missing PID_DATA extra is treated like a cancelled capture.
        String pid = data == null ? null : data.getStringExtra("PID_DATA");
        Matcher resp = pid == null ? null : RESP.matcher(pid);
        if (resultCode != RESULT_OK || resp == null || !resp.find()) {
            fail(getString(R.string.msg_capture_cancelled));
        } else if (!"0".equals(attribute(resp.group(), "errCode"))) {
            fail(attribute(resp.group(), "errInfo"));
        } else {
            statusView.setText(R.string.aeps_scan_processing);
            // Added to the initiate fields, so the process call sends everything initiate did plus
            // the reference and the PID XML.
            fields.put("referenceId", referenceId);
            fields.put("pidData", pid);
            viewModel.serviceHolder.apiService.processAeps(fields, into(viewModel.processResponse));
        }
    }

    private static String attribute(String element, String name) {
        // The leading \b keeps the name from matching the tail of a longer attribute name; for
        // <Resp errCode="0" errInfo="Success"> it returns "0" for errCode and null for an absent
        // name.
        Matcher value = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(element);
        return value.find() ? value.group(1) : null;
    }

    private void onProcessed(ProcessAepsResponse response) {
        // Any process answer, whatever its status code, is stored and reported as RESULT_OK.
        AepsManager.Companion.getInstance().setProcessAepsResponse(response);
        setResult(RESULT_OK);
        finish();
    }

    private void fail(String message) {
        // The message goes in the error-message extra alongside RESULT_CANCELED, and may be null
        // when its source gave none.
        setResult(RESULT_CANCELED, new Intent().putExtra(Constants.IntentExtras.INSTANCE.getErrorMessageKey(), message));
        finish();
    }
}
