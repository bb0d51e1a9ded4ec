package com.lordafen.aepssdk.data;

/**
 * Available payment provider for AEPS transaction.
 */
public enum Provider {
    /**
     * The declaration order sets each constant's ordinal, so changing that order changes any
     * stored ordinal.
     */
    INSTANTPAY,
    FINGPAY,
    EKO,
    LORDAFEN,
}
