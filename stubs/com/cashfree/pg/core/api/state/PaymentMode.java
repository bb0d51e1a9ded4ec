/*
 * Stand-in for the payment gateway's payment modes of a single payment (see README, "Stand-ins").
 */
package com.cashfree.pg.core.api.state;

public enum PaymentMode {
    CARD,
    EMI_CARD,
    UPI_INTENT,
    UPI_COLLECT,
    QR_CODE,
    NET_BANKING,
    WALLET,
    PAY_LATER
}
