/*
 * Order lifecycle states; PaymentValidators.isActive is true for ACTIVE alone.
 */
package checkout.support;

public enum OrderStatus {
    ACTIVE,
    PAID,
    EXPIRED
}
