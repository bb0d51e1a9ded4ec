/*
 * Parses a reconciliation result into order id, transaction id and transaction state, logging JSON
 * errors.
 */
package app.response;

import com.cashfree.pg.core.api.state.TxnState;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.AppLogger;

public class ReconResponse {
    public String orderId;
    public String transactionId;
    public TxnState status;

    public static ReconResponse fromJson(JSONObject json) {
        ReconResponse response = new ReconResponse();
        response.parse(json);
        return response;
    }

    public void parse(JSONObject json) {
        try {
            orderId = json.getString("orderId");
            transactionId = json.getString("transactionId");
            // txStatus must match a TxnState constant name exactly. Otherwise valueOf throws
            // IllegalArgumentException, which this catch does not handle.
            status = TxnState.valueOf(json.getString("txStatus"));
        } catch (JSONException e) {
            AppLogger.getInstance().error("ReconResponse", e.getMessage());
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public TxnState getTxnState() {
        return status;
    }
}
