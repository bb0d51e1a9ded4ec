/*
 * Holds a screen for adding a money-transfer beneficiary, either by bank account number and IFSC
 * code or by UPI address, and for checking those details with the server before saving. onCreate
 * builds the session, progress dialog and listener, then onCreateView binds the form and shows the
 * bank/UPI switch only when the configured services include UPI. Button taps run the matching
 * validators and then one of four requests: account verification, adding the beneficiary, IFSC
 * lookup, or the beneficiary list. Every reply comes back through onResponse, which branches on
 * the response code. The mode string transferMode, kept in step with the radio group, decides
 * which fields are checked and sent.
 */
package app.beneficiary;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import requests.AddBeneficiaryRequester;
import requests.BeneficiaryListRequester;
import requests.VerifyRequester;
import dialogs.MessageDialog;
import network.ApiClient;
import config.ApiConstants;
import config.ConnectivityHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import lookup.AccountLookupRequester;
import cache.BankCache;
import listeners.MessageListener;
import session.UserSession;
import config.ServiceConfig;

import com.selverex.R;
import com.selverex.clare.clareactivity.MoneyIconTextTabsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * The fragment is its own MessageListener, so every request it sends passes responseListener,
 * which is this fragment, and each server reply lands in onResponse below.
 */
public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, MessageListener {
    public static final String TAG = AddBeneficiaryFragment.class.getSimpleName();
    public View rootView;
    public CoordinatorLayout coordinatorLayout;
    public ImageView searchIcon;
    public EditText mobileInput,upiInput,nameInput,ifscInput,usernameInput,numberInput;
    public TextView errorUsername, errorName, errorMobile, errorNumber, errorIfsc, errorUpi;
    public ProgressDialog progressDialog;
    public UserSession session;
    public ApiClient apiClient;
    public MessageListener responseListener;
    public LinearLayout dmrLayout;
    public RadioGroup paymentTypeGroup;
    // "0" = bank account transfer, "1" = UPI transfer
    public String transferMode = "0";
    /**
     * Bank names rebuilt from BankCache by loadBankNames and swapped for a filtered list while the
     * user searches. The picker's item click indexes into this list, so it must always be the list
     * the visible adapter was built from.
     */
    public ArrayList<String> bankNames;
    public ListView bankListView;
    public ArrayAdapter<String> bankAdapter;

    /**
     * Builder for the bank picker dialog; a new one is made on each call to showBankPicker.
     */
    public AlertDialog.Builder bankDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the form first opens; focusField switches it to visible
        // once a validator moves focus to a bad field.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_clcreatebenef, container, false);

        coordinatorLayout = rootView.findViewById(R.id.coordinator);

        dmrLayout = rootView.findViewById(R.id.dmr_view);

        // The bank/UPI switch is shown only when the service list is non-empty and contains "UPI";
        // otherwise the form stays in bank-account mode.
        if (ServiceConfig.INSTANCE.getServices().length() > 0) {
            if (ServiceConfig.INSTANCE.getServices().contains("UPI")) {
                dmrLayout.setVisibility(View.VISIBLE);
            } else {
                dmrLayout.setVisibility(View.GONE);
            }

        } else {
            dmrLayout.setVisibility(View.GONE);
            // When no services are configured, bank mode is forced explicitly so verify and add
            // take the account-number path.
            transferMode = "0";
        }
        paymentTypeGroup = rootView.findViewById(R.id.radiogroupdmr);

        // Keeps transferMode and the visible fields in step: bank mode shows account number, IFSC
        // and note and hides the UPI address; UPI mode does the reverse.
        paymentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.bank) {
                    transferMode = "0";
                    rootView.findViewById(R.id.upiaddress).setVisibility(View.GONE);
                    rootView.findViewById(R.id.accountnumber).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ifsc).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.note).setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.upi) {
                    transferMode = "1";
                    rootView.findViewById(R.id.upiaddress).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.accountnumber).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ifsc).setVisibility(View.GONE);
                    rootView.findViewById(R.id.note).setVisibility(View.GONE);
                }


            }
        });


        usernameInput = rootView.findViewById(R.id.input_username);
        errorUsername = rootView.findViewById(R.id.errorinputusername);
        // The session is created in onCreate, which the fragment lifecycle runs before
        // onCreateView, so it is ready here to prefill the username field.
        usernameInput.setText(session.getUsername());

        nameInput = rootView.findViewById(R.id.input_name);
        errorName = rootView.findViewById(R.id.errorinputname);

        numberInput = rootView.findViewById(R.id.input_number);
        errorNumber = rootView.findViewById(R.id.errorinputnumber);

        ifscInput = rootView.findViewById(R.id.input_ifsc);
        searchIcon = rootView.findViewById(R.id.search);
        // The search icon next to the IFSC field is always shown; tapping it opens the bank picker
        // or starts a server lookup (see onClick).
        searchIcon.setVisibility(View.VISIBLE);
        errorIfsc = rootView.findViewById(R.id.errorinputIfsc);

        mobileInput = rootView.findViewById(R.id.input_mobile);
        errorMobile = rootView.findViewById(R.id.errorinputmobile);

        upiInput = rootView.findViewById(R.id.input_upi);
        errorUpi = rootView.findViewById(R.id.errorinputupi);


        // All three buttons share this fragment's onClick, which switches on the view id.
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.verify).setOnClickListener(this);
        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);


        // The boolean result is ignored here; the call is made only for its side effect of opening
        // the location settings when no location is stored and GPS is off.
        checkLocationEnabled();

        return rootView;
    }

    /**
     * Set by showBankPicker each time the picker opens; they refer to views inside the most
     * recently inflated picker layout.
     */
    public EditText searchField;
    public TextView ifscSelectText;

    @Override
    public void onResponse(String responseCode, final String payload) {
        try {
            hideProgress();
            if (responseCode.equals("SUCCESS")) {

                // Confirming the success dialog asks the server for the beneficiary list; that
                // reply comes back into this same method.
                new MessageDialog(getActivity(), 2)
                        .setTitleText(getActivity().getResources().getString(R.string.success))
                        .setContentText(payload)
                        .setConfirmText(getActivity().getResources().getString(R.string.ok))
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog messageDialog) {
                                messageDialog.dismiss();
                                fetchBeneficiaries();
                            }
                        })
                        .show();

                // The form is cleared so the same beneficiary is not submitted twice; the UPI and
                // username fields are left as they are.
                nameInput.setText("");
                numberInput.setText("");
                ifscInput.setText("");
                mobileInput.setText("");

            } else if (responseCode.equals("UPI")) {
                // An empty-looking payload ("null", empty, or "[]") produces no dialog and leaves
                // the name field untouched.
                if (payload.equals("null") || payload.equals("") || payload.equals("[]")) {

                } else {

                    JSONObject pobj;

                    // Each of status, remark and acname falls back to an empty string when
                    // missing, so a reply such as {"status":"OK"} still shows a dialog, with empty
                    // text and an empty name.
                    pobj = new JSONObject(payload);
                    String pstatus, premark, pname;
                    if (pobj.has("status")) {
                        pstatus = pobj.getString("status");
                    } else
                        pstatus = "";
                    if (pobj.has("remark")) {
                        premark = pobj.getString("remark");
                    } else {
                        premark = "";
                    }
                    if (pobj.has("acname")) {
                        pname = pobj.getString("acname");
                    } else {
                        pname = "";
                    }
                    // The account holder name from the verification reply is written into the name
                    // field, so a verified beneficiary can be added without typing the name.
                    nameInput.setText(pname);
                    new MessageDialog(getActivity(), 2)
                            .setTitleText(pstatus)
                            .setContentText(premark)
                            .show();
                }
            } else if (responseCode.equals("BENE")) {
                // Opens the transfer tabs screen and finishes the host activity, so Back does not
                // return to this form.
                Intent i = new Intent(getActivity(), MoneyIconTextTabsActivity.class);
                startActivity(i);
                getActivity().finish();
            } else if (responseCode.equals("LOAD")) {
                // The picker opens only while the account number field is non-empty; otherwise the
                // validator shows its error and focuses that field.
                if (validateAccountNumber())
                showBankPicker(getActivity());
            } else {

                // "FAILED", "ERROR" and any other code all show the same error dialog with the
                // payload as its text.
                if(responseCode.equals("FAILED"))
                {
                    new MessageDialog(getActivity(), 3)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(payload)
                            .show();
                }
                else if(responseCode.equals("ERROR"))
                {
                    new MessageDialog(getActivity(), 3)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(payload)
                            .show();
                }

                else {
                    new MessageDialog(getActivity(), 3)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(payload)
                            .show();
                }

            }
            // Runs after every branch above that completes without throwing, so the shared
            // listener hears about every reply this screen handles.
            if (ApiConstants.updateCallback != null) ApiConstants.updateCallback.onUpdate(null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the account number, IFSC, or UPI address, plus session key, username and stored
     * location, to a verification endpoint; the reply is handled by onResponse under the "UPI"
     * code branch. Callers pass empty strings for the fields that do not apply to the current
     * mode.
     */
    public void verifyAccount(String number, String ifsc, String upiaddress) {
        try {
            if (ConnectivityHelper.ConnectivityChecker.isConnected(getActivity())) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(ApiConstants.KEY_SESSION, session.getSessionKey());
                params.put(ApiConstants.KEY_USERNAME, session.getUsername());
                params.put(ApiConstants.KEY_ACCOUNT_NUMBER, number);
                params.put(ApiConstants.KEY_IFSC, ifsc);
                params.put(ApiConstants.KEY_UPI_ADDRESS, upiaddress);
                params.put(ApiConstants.KEY_LOCATION, session.getLocation());
                params.put(ApiConstants.KEY_SOURCE, ApiConstants.SOURCE);
                // Bank mode ("0") and UPI mode ("1") use different verification URLs; both send
                // the same parameter map.
                if (transferMode.equals("0")) {
                    VerifyRequester.getInstance(getActivity()).sendRequest(responseListener, ApiConstants.URL_VERIFY_BANK, params);
                } else if (transferMode.equals("1")) {
                    VerifyRequester.getInstance(getActivity()).sendRequest(responseListener, ApiConstants.URL_VERIFY_UPI, params);
                } else {
                    new MessageDialog(getActivity(), 3)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.network_conn))
                            .show();
                }
            } else {
                new MessageDialog(getActivity(), 3)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Posts the beneficiary details under the current session; unlike verifyAccount, this request
     * carries no location. The progress dialog stays up until onResponse hides it.
     */
    public final void addBeneficiary(String username, String name, String bankAccountNo, String ifsc, String mobile,
                                String upiaddress) {
        try {
            if (ConnectivityHelper.ConnectivityChecker.isConnected(getActivity())) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(ApiConstants.KEY_SESSION, session.getSessionKey());
                params.put(ApiConstants.KEY_USERNAME, session.getUsername());
                params.put(ApiConstants.KEY_MOBILE, mobile);
                params.put(ApiConstants.KEY_NAME, name);
                params.put(ApiConstants.KEY_ACCOUNT_NUMBER, bankAccountNo);
                params.put(ApiConstants.KEY_IFSC, ifsc);
                params.put(ApiConstants.KEY_UPI_ADDRESS, upiaddress);
                params.put(ApiConstants.KEY_SOURCE, ApiConstants.SOURCE);
                AddBeneficiaryRequester.getInstance(getActivity()).sendRequest(responseListener, ApiConstants.URL_ADD_BENEFICIARY, params);
            } else {
                new MessageDialog(getActivity(), 3)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Show bank name picker
     */
    public void showBankPicker(final Context context) {
        try {
            View pickerView = View.inflate(context, R.layout.abc_dialog, null);
            // Must run before the adapter is built, since the adapter is created over the
            // bankNames list this call replaces.
            loadBankNames();


            ifscSelectText = pickerView.findViewById(R.id.ifsc_select);
            bankListView = pickerView.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, bankNames);
            searchField = pickerView.findViewById(R.id.search_field);
            // Re-filters the list on every keystroke by building a new adapter over a new
            // bankNames list.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // An empty query restores the full bank list.
                    if (charSequence.length() == 0) {

                        ArrayAdapter<String> bankAdapter;
                        loadBankNames();
                        bankAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bankNames);
                        bankListView.setAdapter(bankAdapter);
                        AddBeneficiaryFragment.this.bankAdapter.notifyDataSetChanged();

                    } else {

                        ArrayAdapter<String> bankAdapter;
                        final ArrayList<String> filterBanks;
                        // The list is reloaded from the cache on each keystroke, so every search
                        // starts from all banks. Example: after typing "sta" and deleting back to
                        // "st", banks that matched only "st" show up again.
                        loadBankNames();
                        // compare both sides in lower case so the search ignores case
                        String query = charSequence.toString().toLowerCase();
                        // Substring match without regard to case. Example: the query "Nat"
                        // lowercases to "nat" and keeps any bank whose lowercased name contains
                        // "nat", anywhere in the name.
                        filterBanks = new ArrayList<>(bankNames.size());
                        for (int index = 0; index < bankNames.size(); index++) {
                            String bankName = bankNames.get(index);
                            if (bankName.toLowerCase().contains(query)) {
                                filterBanks.add(bankName);
                            }
                        }

                        // The field is pointed at the filtered list so that a tap at position i
                        // reads the same name the adapter shows at i.
                        bankNames.clear();
                        bankNames = filterBanks;
                        bankAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bankNames);
                        bankListView.setAdapter(bankAdapter);
                        AddBeneficiaryFragment.this.bankAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            bankListView.setAdapter(bankAdapter);
            // Maps the tapped name back to a cache entry by exact name and uses the first match,
            // so when two banks share a name, the earlier one's IFSC wins. With a null or empty
            // cache the tap does nothing.
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    if(BankCache.banks!=null)
                    {
                        if(BankCache.banks.size()>0)
                        {
                            for (int j = 0; j < BankCache.banks.size(); j++) {
                                if (BankCache.banks.get(j).getBankName().equals(bankNames.get(i))) {
                                    ifscInput.setText(BankCache.banks.get(j).getIfsc());
                                    ifscSelectText.setText(BankCache.banks.get(j).getIfsc());
                                    break;
                                }
                            }

                        }
                    }


                }
            });

            // Neither button adds its own action; an AlertDialog button dismisses the dialog by
            // default, and any IFSC chosen before that remains in the form.
            bankDialog = new AlertDialog.Builder(context)
                    .setView(pickerView).setPositiveButton("Done", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {


                        }
                    });

            bankDialog.create().show();


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Rebuilds bankNames as a new list in the same order as BankCache.banks; a null or empty cache
     * gives an empty list, never null.
     */
    public final void loadBankNames() {
        bankNames = new ArrayList<>();
        if(BankCache.banks!=null)
        {
            if(BankCache.banks.size()>0)
            {
                for (int i = 0; i < BankCache.banks.size(); i++) {
                    bankNames.add(i, BankCache.banks.get(i).getBankName());
                }
            }
        }
    }

    /**
     * Requests the list of beneficiaries for the session user. No progress dialog is shown for
     * this call; the reply still goes to onResponse.
     */
    public final void fetchBeneficiaries() {
        try {
            if (ConnectivityHelper.ConnectivityChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(ApiConstants.KEY_SESSION, session.getSessionKey());
                params.put(ApiConstants.KEY_USERNAME, session.getUsername());
                params.put(ApiConstants.KEY_SOURCE, ApiConstants.SOURCE);
                BeneficiaryListRequester.getInstance(getActivity()).sendRequest(responseListener, ApiConstants.URL_BENEFICIARY_LIST, params);
            } else {
                new MessageDialog(getActivity(), 3)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded so it is harmless when no request is in flight.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks the server to look up bank details for an account number; used from the search icon
     * when no cached bank list is available.
     */
    public final void searchIfsc(String number) {
        try {
            if (ConnectivityHelper.ConnectivityChecker.isConnected(getActivity())) {
                progressDialog.setMessage(ApiConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(ApiConstants.KEY_SESSION, session.getSessionKey());
                params.put(ApiConstants.KEY_NUMBER, number);
                params.put(ApiConstants.KEY_SOURCE, ApiConstants.SOURCE);
                AccountLookupRequester.getInstance(getActivity()).sendRequest(responseListener, ApiConstants.URL_ACCOUNT_LOOKUP, params);
            } else {
                new MessageDialog(getActivity(), 3)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Moves focus to the given field and, only if focus was actually taken, switches the keyboard
     * to always visible.
     */
    public final void focusField(View view) {
        if (view.requestFocus()) {
            Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The check avoids calling show on a dialog that is already showing when two requests start
     * close together.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Opens the system location settings screen; any failure to start it is logged rather than
     * thrown.
     */
    public final void openLocationSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.search:
                    try {
                        // With a non-empty BankCache the bank is picked locally; with a null or
                        // empty cache the account number goes to the server lookup instead.
                        if (validateAccountNumber()) {
                            if(BankCache.banks!=null)
                            {
                                if(BankCache.banks.size()>0)
                                {
                                    showBankPicker(getActivity());
                                }
                                else
                                {
                                    searchIfsc(numberInput.getText().toString().trim());
                                }
                            }
                            else
                            {
                                searchIfsc(numberInput.getText().toString().trim());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_addbenef:
                    try {
                        // Bank mode checks account number, IFSC, name and mobile in that order.
                        // The && stops at the first failure, so only that field's error is shown
                        // and focused.
                        if (transferMode.equals("0")) {
                            if (validateAccountNumber() && validateIfsc() && validateName() && validateMobile()) {
                                String username = usernameInput.getText().toString().trim();
                                String name = nameInput.getText().toString().trim();
                                String bankaccountNo = numberInput.getText().toString().trim();
                                String ifsc = ifscInput.getText().toString().trim();
                                String mobile = mobileInput.getText().toString().trim();
                                // The UPI address is sent empty in bank mode, just as account
                                // number and IFSC are sent empty in UPI mode below.
                                String upiaddres = "";
                                addBeneficiary(username, name, bankaccountNo, ifsc, mobile, upiaddres);
                            }
                        } else if (transferMode.equals("1")) {
                            if (validateUpi() && validateName() && validateMobile()) {
                                String number, ifsc, upiaddress, mobile, name, username;
                                username = usernameInput.getText().toString().trim();
                                name = nameInput.getText().toString().trim();
                                number = "";
                                ifsc = "";
                                mobile = mobileInput.getText().toString().trim();
                                upiaddress = upiInput.getText().toString().trim();
                                addBeneficiary(username, name, number, ifsc, mobile, upiaddress);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.verify:
                    try {
                        if (transferMode.equals("0")) {
                            // Verification also needs a stored location. If none is stored,
                            // checkLocationEnabled returns false, and may open the settings
                            // screen, so no request is sent.
                            if (validateAccountNumber() && validateIfsc() && checkLocationEnabled()) {
                                String number, ifsc, upiaddress;
                                number = numberInput.getText().toString().trim();
                                ifsc = ifscInput.getText().toString().trim();
                                upiaddress = "";
                                verifyAccount(number, ifsc, upiaddress);
                            }
                        } else if (transferMode.equals("1")) {
                            if (validateUpi() && checkLocationEnabled()) {
                                String number, ifsc, upiaddress;
                                number = "";
                                ifsc = "";
                                upiaddress = upiInput.getText().toString().trim();
                                verifyAccount(number, ifsc, upiaddress);
                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.something), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sets up what every other method relies on: the listener passed to requests, the session, the
     * API client and the progress dialog. All must exist before onCreateView or any click runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Stored as a field so that anonymous listeners and request helpers can hand back this
        // fragment as the reply target.
        responseListener = this;
        session = new UserSession(getActivity());
        apiClient = new ApiClient(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot dismiss it while a request runs; only hideProgress,
        // called first in onResponse, closes it.
        progressDialog.setCancelable(false);
    }

    /**
     * Needs at least 10 characters after trimming. Example: "98765" (5 characters) fails the
     * second test with the length message, and an empty field gets the required message instead.
     * An exception inside falls through to return true.
     */
    public final boolean validateMobile() {
        try {
            if (mobileInput.getText().toString().trim().length() < 1) {
                errorMobile.setText(getString(R.string.err_msg_numberp));
                errorMobile.setVisibility(View.VISIBLE);
                focusField(mobileInput);
                return false;
            } else if (mobileInput.getText().toString().trim().length() <= 9) {
                errorMobile.setText(getString(R.string.err_v_msg_numberp));
                errorMobile.setVisibility(View.VISIBLE);
                focusField(mobileInput);
                return false;
            } else {
                errorMobile.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Passes for any name with at least one non-space character; otherwise shows the error and
     * focuses the field.
     */
    public final boolean validateName() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                errorName.setText(getString(R.string.err_msg_acount_name));
                errorName.setVisibility(View.VISIBLE);
                focusField(nameInput);
                return false;
            } else {
                errorName.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Checks only that the account number is not blank; length and format are left to the server's
     * verify and add calls.
     */
    public final boolean validateAccountNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                errorNumber.setText(getString(R.string.err_msg_acount_number));
                errorNumber.setVisibility(View.VISIBLE);
                focusField(numberInput);
                return false;
            } else {
                errorNumber.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Only enforces a value in UPI mode; in bank mode it returns true without touching the error
     * label.
     */
    public final boolean validateUpi() {
        try {
            if (transferMode.equals("1")) {
                if (upiInput.getText().toString().trim().length() < 1) {
                    errorUpi.setText(getString(R.string.error_upi));
                    errorUpi.setVisibility(View.VISIBLE);
                    focusField(upiInput);
                    return false;
                } else {
                    errorUpi.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Returns false whenever the session has no stored location, whether or not GPS is on. The
     * settings screen opens only in the GPS-off case. A non-empty stored location returns true.
     */
    public final boolean checkLocationEnabled() {
        try {
            if (session.getLocation().length() < 1) {
                if (!isGpsEnabled(getActivity())) {
                    // gps is off
                    openLocationSettings();
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Reports only the GPS provider; network-based location is not considered.
     */
    public static boolean isGpsEnabled(Context context) {
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Checks only that the IFSC field is not blank. The value may have been typed by hand or
     * filled from the bank picker.
     */
    public final boolean validateIfsc() {
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {
                errorIfsc.setText(getString(R.string.err_msg_ifsc_code));
                errorIfsc.setVisibility(View.VISIBLE);
                focusField(ifscInput);
                return false;
            } else {
                errorIfsc.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }
}
