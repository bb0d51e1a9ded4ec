/*
 * Stand-in for the payment gateway's store of the last payment's state (see README, "Stand-ins"); kept in memory.
 * It holds no state until the app sets one: nothing here marks a payment successful.
 */
package com.cashfree.pg.core.api.persistence;

import com.cashfree.pg.core.api.state.TxnState;

public class CFPersistence {
    private static final CFPersistence INSTANCE = new CFPersistence();

    private volatile TxnState status;

    public static CFPersistence getInstance() {
        return INSTANCE;
    }

    public TxnState getStatus() {
        return status;
    }

    public void setStatus(TxnState status) {
        this.status = status;
    }
}
