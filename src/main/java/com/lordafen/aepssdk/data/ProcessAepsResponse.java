/*
 * Gson target for a process call's answer: status code and text, print and PDF URLs, and the
 * transaction data, read through getters and left null when absent from the JSON.
 */
package com.lordafen.aepssdk.data;

/** The server's answer to a processed transaction; statuscode "SUCCESS" means done. */
public final class ProcessAepsResponse {
    private String statuscode;
    private String status;
    private String printurl;
    private String pdfurl;
    private ResponseData data;

    public String getStatuscode() {
        return statuscode;
    }

    public String getStatus() {
        return status;
    }

    public String getPrinturl() {
        return printurl;
    }

    public String getPdfurl() {
        return pdfurl;
    }

    public ResponseData getData() {
        return data;
    }
}
