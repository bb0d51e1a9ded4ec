/*
 * Fetches the checkout configuration for a drop-checkout payment on a supplied executor and
 * reports the result to the caller's callback. fetchWithFallback builds a request and gives it
 * network details: headers come from buildHeaders and connectivity from the availability check. It
 * also wraps the caller's callback, and on failure the wrapper may answer with the config response
 * held in the session cache singleton instead of the error. The currentRequest field links fetch
 * to cancel, so cancel reaches only the request from the latest fetch that has not yet called
 * back.
 */
package payment.request;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import payment.network.AvailabilityCheck;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

import payment.calls.CheckoutCallback;
import payment.calls.CheckoutRequest;

import app.response.ConfigResponse;

import payment.cache.CheckoutSessionCache;

/**
 * Class responsible for fetching the payment data from the server, falling back
 * to the cached copy when allowed.
 */
public class OrderFetcher {

    public final ExecutorService executor;
    public final AvailabilityCheck networkConfig;
    /**
     * Holds only the latest request. Each fetch call overwrites it, and it is cleared once either
     * callback has run.
     */
    public CheckoutRequest currentRequest;

    public OrderFetcher(ExecutorService executor, AvailabilityCheck networkConfig) {
        this.executor = executor;
        this.networkConfig = networkConfig;
    }

    /**
     * Does nothing before the first fetch or after the latest request has called back, because the
     * field is null then; it does not clear the field itself.
     */
    public void cancel() {
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    /**
     * Plain fetch always allows falling back to the cached config.
     */
    public void fetch(CFDropCheckoutPayment payment, CheckoutCallback callback) {
        fetchWithFallback(payment, callback, true);
    }

    public void fetchWithFallback(CFDropCheckoutPayment payment, CheckoutCallback callback, boolean usePreFetchedOrder) {
        // Replaces any earlier reference without cancelling it, so from here on cancel() reaches
        // only this request.
        currentRequest = CheckoutRequest.create(payment, executor);
        currentRequest.execute(new INetworkDetails() {
            @Override
            public Map<String, String> getDefaultHeaders() {
                return buildHeaders(payment);
            }

            @Override
            public boolean isNetworkConnected() {
                return networkConfig.isNetworkConnected();
            }
        }, new CheckoutCallback() {
            @Override
            public void onSuccess(ConfigResponse configResponse) {
                callback.onSuccess(configResponse);
                currentRequest = null;
            }

            @Override
            public void onFailure(CFErrorResponse cfErrorResponse) {
                ConfigResponse configResponse;
                // Because && short-circuits, the cache is read only when fallback is allowed. For
                // example, with usePreFetchedOrder true and a cached response, the caller gets
                // onSuccess and never sees this error.
                if (usePreFetchedOrder && (configResponse = CheckoutSessionCache.getInstance().getConfigResponse()) != null) {
                    callback.onSuccess(configResponse);
                } else {
                    callback.onFailure(cfErrorResponse);
                }
                currentRequest = null;
            }
        });
    }

    /**
     * Returns a new map holding the API version header and an x-request-id derived from the
     * session token and environment name; a null payment or session throws NullPointerException.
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
