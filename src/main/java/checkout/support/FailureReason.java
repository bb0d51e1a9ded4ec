/*
 * Known payment failure reasons, matched from strings by exact constant name.
 */
package checkout.support;

public enum FailureReason {
    upi_id_invalid,
    phone_ineligible,
    card_not_supported,
    card_holder_name_invalid,

    action_cancelled,
    unknown
    ;

    /**
     * Null, misspelt or differently cased input, e.g. "UPI_ID_INVALID", yields unknown instead of
     * throwing.
     */
    public static FailureReason parseOrUnknown(String reason) {
        try {
            return FailureReason.valueOf(reason);
        } catch (Exception e) {
            return unknown;
        }
    }
}
