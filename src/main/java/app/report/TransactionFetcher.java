/*
 * Posts one request for a page of transaction records through the shared Volley queue and turns
 * the reply into a result code plus message for a MessageListener. fetch stores the listener and a
 * request key, then queues a PostRequest whose success and error callbacks are this same object.
 * onResponse parses the JSON into TransactionRecord objects, publishes them in the static
 * ServiceConfig.transactionList and then calls the listener, which reads that list. There is one
 * shared instance, and each fetch overwrites listener and requestKey, so replies to overlapping
 * requests all reach the latest caller.
 */
package app.report;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import listeners.MessageListener;

import config.ServiceConfig;

import config.ApiConstants;

import network.PostRequest;
import network.RequestQueueProvider;

import session.UserSession;

public class TransactionFetcher implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Starts as "blank"; fetch sets it to the URL plus parameters so that error reports name the
     * request.
     */
    public String requestKey = "blank";
    public static final String TAG = "c";

    public RequestQueue requestQueue;
    /**
     * Created by the first getInstance call, and it keeps that first context for good.
     */
    public static TransactionFetcher instance;
    public MessageListener listener;
    public static UserSession sessionHelper;
    /**
     * Rebuilt on each reply, so a list already handed out through ServiceConfig is never changed
     * afterwards.
     */
    public List<TransactionRecord> transactions;
    public Context context;

    /**
     * The constructor leaves the static sessionHelper alone; only getInstance sets it.
     */
    public TransactionFetcher(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls ignore their context argument and return the instance built first.
     */
    public static TransactionFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionFetcher(context);
            sessionHelper = new UserSession(context);
        }
        return instance;
    }

    /**
     * Replies that carry a status code and body get that code's message; timeouts and connection
     * failures have no networkResponse and get the default message. Every error is still sent to
     * Crashlytics.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // A reply that has a status code but no body takes the else branch and gets the
            // default message.
            if (networkResponse != null && networkResponse.data != null) {
                switch (networkResponse.statusCode) {
                    case 404:
                        listener.onResponse("ERROR", ApiConstants.NOT_FOUND_MESSAGE);
                        break;
                    case 500:
                        listener.onResponse("ERROR", ApiConstants.SERVER_ERROR_MESSAGE);
                        break;
                    case 503:
                        listener.onResponse("ERROR", ApiConstants.SERVICE_UNAVAILABLE_MESSAGE);
                        break;
                    case 504:
                        listener.onResponse("ERROR", ApiConstants.TIMEOUT_MESSAGE);
                        break;
                    default:
                        listener.onResponse("ERROR", ApiConstants.DEFAULT_ERROR_MESSAGE);
                        break;

                }

                if (ApiConstants.DEBUG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }

            } else {
                listener.onResponse("ERROR", ApiConstants.DEFAULT_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This also runs if the listener's own handling threw inside the try, so the listener
            // can then be called a second time.
            listener.onResponse("ERROR", ApiConstants.DEFAULT_ERROR_MESSAGE);
        }
        // Placed after the try and catch, so every error is recorded once, tagged with requestKey.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + error.toString()));
    }

    /**
     * Bodies "null", "", or "[]" hold no records and report "ELSE", which ends the paging.
     */
    @Override
    public void onResponse(String response) {

        try {
            // A fresh list for every reply, including replies that end in A102.
            transactions = new ArrayList<>();

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = "";
                // Missing keys leave empty strings, so a reply without "statuscode" takes the A102
                // branch.
                if (jsonObject.has("statuscode")) {
                    statuscode = jsonObject.getString("statuscode");
                }
                String status = "";
                if (jsonObject.has("status")) {
                    status = jsonObject.getString("status");
                }

                if (statuscode.equals("SUCCESS")) {
                    // Without a "data" key the array is empty, and A101 is sent with no records.
                    String jsonresponse = "[]";
                    if (jsonObject.has("data")) {
                        // When data is an array, getString returns its JSON text, which the next
                        // line parses again. Any value that isn't array text makes JSONArray
                        // throw, and the reply ends as ERROR.
                        jsonresponse = jsonObject.getString("data");
                    }
                    JSONArray jsonArray = new JSONArray(jsonresponse);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        TransactionRecord record = new TransactionRecord();

                        // Every key read below is required: getString throws on a missing key,
                        // which sends the whole reply to the catch as ERROR and drops the records
                        // parsed so far. A JSON null comes back as the text "null".
                        String strusername = jsonObj.getString("username");
                        record.setUsername(strusername);

                        String strFirstName = jsonObj.getString("FirstName");
                        record.setFirstName(strFirstName);

                        String strMiddleName = jsonObj.getString("MiddleName");
                        record.setMiddleName(strMiddleName);

                        String strLastName = jsonObj.getString("LastName");
                        record.setLastName(strLastName);

                        String strOutletName = jsonObj.getString("outletname");
                        record.setOutletName(strOutletName);

                        String strId = jsonObj.getString("id");
                        record.setId(strId);

                        String strAmt = jsonObj.getString("amt");
                        record.setAmt(strAmt);

                        String strSettledAmt = jsonObj.getString("settledamt");
                        record.setSettledAmt(strSettledAmt);

                        String strOgStatus = jsonObj.getString("ogstatus");
                        record.setOgStatus(strOgStatus);

                        String strStatus = jsonObj.getString("status");
                        record.setStatus(strStatus);

                        String strPgRefNo = jsonObj.getString("pgrefno");
                        record.setPgRefNo(strPgRefNo);

                        String strBank = jsonObj.getString("aeps_matm_bank");
                        record.setBank(strBank);

                        String strAadhaar = jsonObj.getString("aeps_aadhaar_matm_card");
                        record.setAadhaarNo(strAadhaar);

                        String strType = jsonObj.getString("aeps_matm_type");
                        record.setMatmType(strType);

                        String strMobile = jsonObj.getString("aeps_matm_mobile");
                        record.setMatmMobile(strMobile);

                        String strIst = jsonObj.getString("ist");
                        record.setIst(strIst);

                        String strComm = jsonObj.getString("comm");
                        record.setComm(strComm);

                        String strPgMode = jsonObj.getString("pgmode");
                        record.setPgMode(strPgMode);

                        String strPgName = jsonObj.getString("pgname");
                        record.setPgName(strPgName);

                        String strUname = jsonObj.getString("uname");
                        record.setUname(strUname);

                        String strTimestamp = jsonObj.getString("timestamp");
                        record.setTimestamp(strTimestamp);

                        String strDeclineReason = jsonObj.getString("declinereason");
                        record.setDeclineReason(strDeclineReason);

                        String strPrintUrl = jsonObj.getString("printurl");
                        record.setPrintUrl(strPrintUrl);

                        String strPdfUrl = jsonObj.getString("pdfurl");
                        record.setPdfUrl(strPdfUrl);

                        String strvUname = jsonObj.getString("uname");
                        record.setUname(strvUname);

                        transactions.add(record);
                    }

                    // Published before the callback, because the adapter reads this static list
                    // inside its onResponse.
                    ServiceConfig.transactionList = transactions;
                    listener.onResponse("A101", "");

                } else {
                    // A102 leaves an empty list in ServiceConfig, so a later read of it finds no
                    // records.
                    ServiceConfig.transactionList = transactions;
                    listener.onResponse("A102", "transaction record not found!");
                }
            } else {
                listener.onResponse("ELSE", "");
            }
        } catch (Exception e) {
            // The listener gets a fixed message, whatever the parse failure was.
            listener.onResponse("ERROR", "Something wrong happening!!");
            // Only the parse failure is reported; the reply holds customers' Aadhaar and mobile numbers.
            FirebaseCrashlytics.getInstance().recordException(e);
            if (ApiConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
        }
        // Runs after the listener has been called, on success and failure alike, and only in debug
        // builds.
        if (ApiConstants.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Replaces any earlier listener, so results from requests still pending go to this caller as
     * well.
     */
    public void fetch(MessageListener listener, String url, Map<String, String> postParam) {
        this.listener = listener;
        Request<String> request = new PostRequest(url, postParam,
                this, this);
        if (ApiConstants.DEBUG) {
            Log.e(TAG, url.toString() + postParam.toString());
        }
        requestKey = url.toString() + postParam.toString();
        // With a 300000 ms timeout, one retry and a multiplier of 1.0, Volley grows the timeout by
        // current times multiplier. The first attempt waits up to 300 s and the retry up to 600 s,
        // so onErrorResponse may come about 15 minutes later, after the POST has been sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
