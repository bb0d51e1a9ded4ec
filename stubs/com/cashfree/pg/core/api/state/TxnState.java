/*
 * Stand-in for the payment gateway's transaction states (see README, "Stand-ins"); the stand-in server's status
 * endpoint answers one of these names.
 */
package com.cashfree.pg.core.api.state;

public enum TxnState {
    SUCCESS,
    PENDING,
    FAILED,
    FAILURE,
    CANCELLED
}
