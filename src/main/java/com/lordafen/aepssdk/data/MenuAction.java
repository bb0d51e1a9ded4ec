package com.lordafen.aepssdk.data;

/** The AEPS services a host can put on the menu. */
public enum MenuAction {
    CASH_WITHDRAWAL,
    AADHAR_PAY,
    BALANCE_ENQUIRY,
    /**
     * Adding or reordering constants changes their ordinal() values.
     */
    MINI_STATEMENT,
}
