/*
 * Asks for a transaction's reconciliation status on a supplied executor and relays either the
 * reply or a bare failure to a listener. requestStatus builds a task with network details from
 * buildHeaders and the availability check. It also builds a wrapper listener that forwards each
 * outcome and then clears currentCall. Unlike the checkout fetch, there is no cached fallback, and
 * the failure carries no error detail.
 */
package payment.request;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import payment.network.AvailabilityCheck;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

import payment.calls.CheckoutTask;
import payment.calls.StatusListener;

import app.response.ReconResponse;

/**
 * Class responsible for requesting the status of a transaction.
 */
public class TxnStatusPoller {

    public final ExecutorService executor;
    public final AvailabilityCheck networkConfig;
    /**
     * Holds only the latest task; cancel() acts on it, and either listener callback sets it back
     * to null.
     */
    public CheckoutTask currentCall;

    public TxnStatusPoller(ExecutorService executor, AvailabilityCheck networkConfig) {
        this.executor = executor;
        this.networkConfig = networkConfig;
    }

    public void cancel() {
        if (currentCall != null) {
            currentCall.cancel();
        }
    }

    public void requestStatus(CFDropCheckoutPayment payment, StatusListener statusListener) {
        // Overwrites the previous task without cancelling it.
        currentCall = CheckoutTask.create(payment, executor);
        INetworkDetails networkDetails = new INetworkDetails() {
            @Override
            public Map<String, String> getDefaultHeaders() {
                return buildHeaders(payment);
            }

            @Override
            public boolean isNetworkConnected() {
                return networkConfig.isNetworkConnected();
            }
        };
        StatusListener callback = new StatusListener() {
            @Override
            public void onResponse(ReconResponse response) {
                statusListener.onResponse(response);
                currentCall = null;
            }

            @Override
            public void onFailure() {
                statusListener.onFailure();
                currentCall = null;
            }
        };
        // The task starts only after both the network details and the wrapper listener exist.
        currentCall.execute(networkDetails, callback);
    }

    /**
     * Builds the same two headers as OrderFetcher.buildHeaders: the API version entry and a
     * request id from the session token and environment name.
     */
    public final Map<String, String> buildHeaders(CFDropCheckoutPayment payment) {
        Map<String, String> headers = new HashMap<>();
        try {
            JSONObject apiVerJsonObject = new JSONObject("{\"x-api-version\":\"2021-05-21\"}");
            Iterator<String> iterator = apiVerJsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                headers.put(key, apiVerJsonObject.getString(key));
            }
        } catch (JSONException ignored) {
            // ignored
        }
        headers.put(
                "x-request-id",
                CFUtil.getRequestId(payment.getCfSession().getToken(), payment.getCfSession().getCFEnvironment().name())
        );
        return headers;
    }
}
