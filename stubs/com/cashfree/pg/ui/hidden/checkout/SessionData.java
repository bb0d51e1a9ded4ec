/*
 * Stand-in for the payment gateway's saved payment options of a customer (see README, "Stand-ins"); kept in memory.
 */
package com.cashfree.pg.ui.hidden.checkout;

import com.cashfree.pg.core.api.state.PaymentMode;

import java.util.ArrayList;
import java.util.List;

public class SessionData {
    private final List<PaymentOption> paymentOptions = new ArrayList<>();

    public List<PaymentOption> getPaymentOptions() {
        return paymentOptions;
    }

    public void addPaymentOption(PaymentOption option) {
        paymentOptions.add(option);
    }

    /** One saved option: its mode, bank/provider code, UPI id, phone, name and icon. */
    public static class PaymentOption {
        private PaymentMode mode;
        private int code;
        private String vpa;
        private String phone;
        private String name;
        private String iconUrl;
        private String base64Icon;

        public PaymentMode getMode() {
            return mode;
        }

        public void setMode(PaymentMode mode) {
            this.mode = mode;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getVpa() {
            return vpa;
        }

        public void setVpa(String vpa) {
            this.vpa = vpa;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getBase64Icon() {
            return base64Icon;
        }

        public void setBase64Icon(String base64Icon) {
            this.base64Icon = base64Icon;
        }
    }
}
