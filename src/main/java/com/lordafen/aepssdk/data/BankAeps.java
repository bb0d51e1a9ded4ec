package com.lordafen.aepssdk.data;

/** One bank of the server's bank list. */
public final class BankAeps {
    private String name;
    private String iin;

    public String getIin() {
        return iin;
    }

    /**
     * Copies name and iin into the Bank the pickers use.
     */
    public Bank toBank() {
        return new Bank(name, iin);
    }
}
