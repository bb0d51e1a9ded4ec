/*
 * Builds the four configuration parts of a response from one JSON object. A JSONException is
 * logged rather than thrown.
 */
package app.response;

import org.json.JSONException;
import org.json.JSONObject;

import app.payment.EmiDetails;
import app.payment.MerchantInfo;
import app.payment.PaymentConfig;
import app.payment.PaymentSettings;
import app.logging.AppLogger;

public class ConfigResponse {
    public PaymentConfig orderDetails;
    public MerchantInfo merchantInfo;
    public PaymentSettings paymentInfo;
    public EmiDetails merchantConfig;

    public static ConfigResponse fromJson(JSONObject json) {
        ConfigResponse response = new ConfigResponse();
        response.parse(json);
        return response;
    }

    public void parse(JSONObject json) {
        try {
            orderDetails = new PaymentConfig();
            // A missing key makes getJSONObject throw. The part just created stays unfilled and
            // the later fields stay null; for example, a missing merchantInfo leaves merchantInfo
            // empty and the last two fields null.
            orderDetails.fromJson(json.getJSONObject("orderDetails"));

            merchantInfo = new MerchantInfo();
            merchantInfo.fromJson(json.getJSONObject("merchantInfo"));

            // Payment settings and EMI details read from the top-level object, not from a nested
            // one.
            paymentInfo = new PaymentSettings();
            paymentInfo.fromJson(json);

            merchantConfig = new EmiDetails();
            merchantConfig.fromJson(json);
        } catch (JSONException e) {
            AppLogger.getInstance().error("ConfigResponse", e.getMessage());
        }
    }

    public EmiDetails getMerchantConfig() {
        return merchantConfig;
    }

    public MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    public PaymentConfig getOrderDetails() {
        return orderDetails;
    }

    public PaymentSettings getPaymentSettings() {
        return paymentInfo;
    }
}
