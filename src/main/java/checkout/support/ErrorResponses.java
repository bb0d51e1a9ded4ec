/*
 * Builds fixed JSON error payloads for order checks. Each call returns a new object with four
 * string fields: status set to the FAILED state name, a message, a code and type request_failed.
 */
package checkout.support;

import com.cashfree.pg.core.api.state.TxnState;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponses {

    public static JSONObject expiredOrderError() {
        JSONObject response = new JSONObject();
        try {
            response.put("status", TxnState.FAILED.name());
            response.put("message", "order is no longer active");
            response.put("code", "order_expired");
            response.put("type", "request_failed");
        } catch (JSONException e) {
            // ignore
        }
        return response;
    }

    /**
     * Same shape as expiredOrderError; only message and code differ.
     */
    public static JSONObject orderIdMismatchError() {
        JSONObject response = new JSONObject();
        try {
            response.put("status", TxnState.FAILED.name());
            response.put("message", "order id does not match with the order id sent in the request");
            response.put("code", "order_id_mismatch");
            response.put("type", "request_failed");
        } catch (JSONException e) {
            // ignore
        }
        return response;
    }
}
