/*
 * Lowercase short codes for payment methods, with no fields or behaviour.
 */
package checkout.support;

public enum PaymentMethod {
    cc,
    dc,
    ccc,
    ppc,
    nb,
    upi,
    paypal,
    paylater;
}
