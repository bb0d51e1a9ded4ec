/*
 * Stand-in for the payment gateway's choice of payment modes to offer (see README, "Stand-ins"). The set keeps
 * the order the modes were added in, and checkout narrows it in place.
 */
package com.cashfree.pg.ui.api;

import java.util.LinkedHashSet;

public class CFPaymentComponent {
    public enum CFPaymentModes { CARD, EMI, UPI, NB, WALLET, PAY_LATER, PAYPAL }

    private final LinkedHashSet<CFPaymentModes> enabledPaymentModes;

    private CFPaymentComponent(LinkedHashSet<CFPaymentModes> enabledPaymentModes) {
        this.enabledPaymentModes = enabledPaymentModes;
    }

    public LinkedHashSet<CFPaymentModes> getEnabledPaymentModes() {
        return enabledPaymentModes;
    }

    public static class CFPaymentComponentBuilder {
        private final LinkedHashSet<CFPaymentModes> modes = new LinkedHashSet<>();

        public CFPaymentComponentBuilder add(CFPaymentModes mode) {
            modes.add(mode);
            return this;
        }

        public CFPaymentComponent build() {
            return new CFPaymentComponent(new LinkedHashSet<>(modes));
        }
    }
}
