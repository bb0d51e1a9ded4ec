/*
 * Gson target for the bank list answer: a status code, a status text and the list of banks, read
 * through getters.
 */
package com.lordafen.aepssdk.data;

import java.util.List;

/** The server's bank list answer. */
public final class BankAepsResponse {
    private String statuscode;
    private String status;
    private List<BankAeps> data;

    public String getStatuscode() {
        return statuscode;
    }

    public String getStatus() {
        return status;
    }

    public List<BankAeps> getData() {
        return data;
    }
}
