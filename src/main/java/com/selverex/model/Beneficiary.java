package com.selverex.model;

/** A money-transfer beneficiary of the signed-in user (filled from the beneficiary list reply with Gson). */
public class Beneficiary {
    private String name;
    private String accountnumber;
    private String ifsc;
    private String upiaddress;

    /** The line the transfer screen shows: the name, then the account and IFSC, or the UPI address. */
    @Override
    public String toString() {
        // If the UPI address is null or empty, the line ends "account / IFSC". Otherwise it ends
        // with the UPI address alone.
        return name + " - " + (upiaddress == null || upiaddress.isEmpty() ? accountnumber + " / " + ifsc : upiaddress);
    }
}
