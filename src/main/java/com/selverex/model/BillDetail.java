package com.selverex.model;

/** A fetched bill (filled from the bill reply with Gson). */
public class BillDetail {
    /**
     * Gson fills these by field name. All four stay strings exactly as the reply sends them, with
     * none parsed here.
     */
    private String billAmount;
    private String statusMessage;
    private String acceptPayment;
    private String acceptPartPay;

    public String getBillAmount() {
        return billAmount;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getAcceptPayment() {
        return acceptPayment;
    }

    public String getAcceptPartPay() {
        return acceptPartPay;
    }
}
