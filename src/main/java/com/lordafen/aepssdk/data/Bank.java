package com.lordafen.aepssdk.data;

/** A bank the customer's Aadhaar is linked with, as the pickers show it; Gson field names. */
public final class Bank {
    /**
     * Field names equal the JSON keys, so Gson writes and reads the bank passed between screens
     * unchanged.
     */
    private final String bank_name;
    private final String iin;

    public Bank(String bank_name, String iin) {
        this.bank_name = bank_name;
        this.iin = iin;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getIin() {
        return iin;
    }
}
