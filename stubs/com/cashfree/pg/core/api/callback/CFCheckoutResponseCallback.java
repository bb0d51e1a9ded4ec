/*
 * Stand-in for the payment gateway's checkout result callback (see README, "Stand-ins"): told the order id when a
 * payment is to be verified, or the error when it failed or was cancelled.
 */
package com.cashfree.pg.core.api.callback;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

public interface CFCheckoutResponseCallback {
    void onPaymentVerify(String orderId);

    void onPaymentFailure(CFErrorResponse error, String orderId);
}
