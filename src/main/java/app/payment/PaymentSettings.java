/*
 * Builds a new EnabledPaymentModes and a new PaymentOptions from the same root JSON on each
 * fromJson call. Both getters return null until fromJson has run.
 */
package app.payment;

import org.json.JSONObject;

public class PaymentSettings {
    public EnabledPaymentModes paymentModes;

    public PaymentOptions paymentOptions;

    public void fromJson(JSONObject object) {
        paymentModes = new EnabledPaymentModes();
        paymentModes.fromJson(object);
        paymentOptions = new PaymentOptions();
        paymentOptions.fromJson(object);
    }

    public EnabledPaymentModes getPaymentModes() {
        return paymentModes;
    }

    public PaymentOptions getPaymentOptions() {
        return paymentOptions;
    }
}
