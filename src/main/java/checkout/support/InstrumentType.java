/*
 * Lists payment instrument kinds, grouped by family; it holds no fields or logic, so only the
 * constant names carry meaning.
 */
package checkout.support;

public enum InstrumentType {

    DEBIT_CARD,
    CREDIT_CARD,
    PREPAID_CARD,
    CORPORATE_CREDIT_CARD,
    CREDIT_CARD_EMI,
    DEBIT_CARD_EMI,

    // Wallet
    Wallet,

    // Netbanking
    NET_BANKING,

    UPI,
    Paypal,
    PAY_LATER,

    CARDLESS_EMI,
    BANK_TRANSFER,

    // SBC
    SBC_CREDIT_CARD,
    SBC_DEBIT_CARD,
    SBC_EMANDATE,
    SBC_UPI,

    ;

}
