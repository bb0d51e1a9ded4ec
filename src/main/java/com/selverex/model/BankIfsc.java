package com.selverex.model;

/** A bank that holds an account number, with its branch IFSC (filled from the account lookup reply with Gson). */
public class BankIfsc {
    /**
     * Gson fills these fields by name, so they must keep the reply's JSON key spelling.
     */
    private String bankname;
    private String ifsc;

    public String getBankName() {
        return bankname;
    }

    public String getIfsc() {
        return ifsc;
    }
}
