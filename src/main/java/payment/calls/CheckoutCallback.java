/*
 * The result of a CheckoutRequest: the parsed config on success, or the SDK's error response on
 * failure.
 */
package payment.calls;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

import app.response.ConfigResponse;

/**
 * Outcome of an order-config request.
 */
public interface CheckoutCallback {
    void onSuccess(ConfigResponse configResponse);

    void onFailure(CFErrorResponse errorResponse);
}
