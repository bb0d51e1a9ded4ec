/*
 * Stand-in for the payment gateway's error answer (see README, "Stand-ins"): the message, code and type of a failed
 * call, as CFUtil reads them from an error body.
 */
package com.cashfree.pg.core.api.utils;

public class CFErrorResponse {
    private final String message;
    private final String code;
    private final String type;

    public CFErrorResponse(String message, String code, String type) {
        this.message = message;
        this.code = code;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    /** The error's code and type, e.g. "order_expired (request_failed)". */
    public String getDescription() {
        return code + " (" + type + ")";
    }
}
