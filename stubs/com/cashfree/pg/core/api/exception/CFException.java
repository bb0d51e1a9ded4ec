/*
 * Stand-in for the payment gateway's checked exception (see README, "Stand-ins").
 */
package com.cashfree.pg.core.api.exception;

public class CFException extends Exception {
    public CFException(String message) {
        super(message);
    }
}
