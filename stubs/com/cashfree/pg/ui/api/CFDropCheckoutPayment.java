/*
 * Stand-in for the payment gateway's checkout request (see README, "Stand-ins"): the session, the payment modes to
 * offer (all of them unless set), the colours and the platform name.
 */
package com.cashfree.pg.ui.api;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;

public class CFDropCheckoutPayment {
    private final CFSession session;
    private final CFPaymentComponent paymentModes;
    private final CFTheme theme;
    private String platform = "android";

    private CFDropCheckoutPayment(CFSession session, CFPaymentComponent paymentModes, CFTheme theme) {
        this.session = session;
        this.paymentModes = paymentModes;
        this.theme = theme;
    }

    public CFSession getCfSession() {
        return session;
    }

    public CFPaymentComponent getCfuiPaymentModes() {
        return paymentModes;
    }

    public CFTheme getCFNativeCheckoutUIConfiguration() {
        return theme;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public static class CFDropCheckoutPaymentBuilder {
        private CFSession session;
        private CFPaymentComponent paymentModes;
        private CFTheme theme;

        public CFDropCheckoutPaymentBuilder setSession(CFSession session) {
            this.session = session;
            return this;
        }

        public CFDropCheckoutPaymentBuilder setCFUIPaymentModes(CFPaymentComponent paymentModes) {
            this.paymentModes = paymentModes;
            return this;
        }

        public CFDropCheckoutPaymentBuilder setCFNativeCheckoutUITheme(CFTheme theme) {
            this.theme = theme;
            return this;
        }

        public CFDropCheckoutPayment build() {
            CFPaymentComponent modes = paymentModes;
            if (modes == null) {
                CFPaymentComponent.CFPaymentComponentBuilder all = new CFPaymentComponent.CFPaymentComponentBuilder();
                for (CFPaymentComponent.CFPaymentModes mode : CFPaymentComponent.CFPaymentModes.values()) all.add(mode);
                modes = all.build();
            }
            return new CFDropCheckoutPayment(session, modes,
                    theme != null ? theme : new CFTheme.CFThemeBuilder().build());
        }
    }
}
