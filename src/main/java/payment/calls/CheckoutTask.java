/*
 * Specialises GatewayCall for the order-status endpoint. execute() stores the listener and starts
 * the call; a reply is parsed into a ReconResponse and passed to onResponse, on the executor
 * thread.
 */
package payment.calls;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import app.response.ReconResponse;

/**
 * Fetches the transaction status of the payment's order. A status name the app does not know is a failure.
 */
public class CheckoutTask extends GatewayCall<ReconResponse> {
    private StatusListener listener;

    private CheckoutTask(CFDropCheckoutPayment payment, ExecutorService executor) {
        super(payment, executor, "checkout/order/status");
    }

    public static CheckoutTask create(CFDropCheckoutPayment payment, ExecutorService executor) {
        return new CheckoutTask(payment, executor);
    }

    public void execute(INetworkDetails details, StatusListener listener) {
        this.listener = listener;
        start(details);
    }

    @Override
    ReconResponse parse(JSONObject body) {
        return ReconResponse.fromJson(body);
    }

    @Override
    void onResult(ReconResponse result) {
        listener.onResponse(result);
    }

    @Override
    void onError(JSONObject error) {
        // The error JSON is dropped here, so the listener learns only that the request failed.
        listener.onFailure();
    }
}
