/*
 * Specialises GatewayCall for the order-config endpoint. execute() stores the callback and calls
 * start(); on the executor thread, parse() turns the reply into a ConfigResponse, and onResult or
 * onError passes the outcome to that callback. The callback must be set before start runs, since
 * both handlers read it, and calling execute again on one instance replaces the earlier callback.
 */
package payment.calls;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import app.response.ConfigResponse;

/**
 * Fetches the checkout config of the payment's order (order details, merchant, payment settings).
 */
public class CheckoutRequest extends GatewayCall<ConfigResponse> {
    private CheckoutCallback callback;

    private CheckoutRequest(CFDropCheckoutPayment payment, ExecutorService executor) {
        super(payment, executor, "checkout/order/config");
    }

    public static CheckoutRequest create(CFDropCheckoutPayment payment, ExecutorService executor) {
        return new CheckoutRequest(payment, executor);
    }

    public void execute(INetworkDetails details, CheckoutCallback callback) {
        this.callback = callback;
        start(details);
    }

    @Override
    ConfigResponse parse(JSONObject body) {
        return ConfigResponse.fromJson(body);
    }

    @Override
    void onResult(ConfigResponse result) {
        callback.onSuccess(result);
    }

    @Override
    void onError(JSONObject error) {
        // Converts the error JSON, whether built locally or sent by the server, into the SDK's
        // error response.
        callback.onFailure(CFUtil.getResponseFromError(error));
    }
}
