/*
 * Callbacks a section fires when its payment mode opens or collapses.
 */
package app.checkout.methods;

import com.cashfree.pg.core.api.state.PaymentMode;

public interface PaymentModeListener {
    void onSectionExpanded(PaymentMode mode);
    void onSectionCollapsed(PaymentMode mode);
}
