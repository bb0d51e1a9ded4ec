package app.response;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.MerchantConfig;
import app.config.MerchantInfo;
import app.config.PaymentConfig;
import app.config.PaymentInfo;
import app.logging.AppLogger;

public class ConfigResponse {
    public PaymentConfig orderDetails;
    public MerchantInfo merchantInfo;
    public PaymentInfo paymentInfo;
    public MerchantConfig merchantConfig;

    public static ConfigResponse fromJson(JSONObject json) {
        ConfigResponse response = new ConfigResponse();
        response.parse(json);
        return response;
    }

    /**
     * A missing key stops parsing at that point. Only the fields assigned before the failure stay
     * set, the failing one is left empty, and the rest stay null.
     */
    public void parse(JSONObject json) {
        try {
            orderDetails = new PaymentConfig();
            orderDetails.parse(json.getJSONObject("orderDetails"));

            merchantInfo = new MerchantInfo();
            merchantInfo.parse(json.getJSONObject("merchantInfo"));

            paymentInfo = new PaymentInfo();
            // Payment info and merchant config read from the top-level object, not from a nested
            // key.
            paymentInfo.parse(json);

            merchantConfig = new MerchantConfig();
            merchantConfig.parse(json);
        } catch (JSONException e) {
            AppLogger.getInstance().error("ConfigResponse", e.getMessage());
        }
    }

    public MerchantConfig getMerchantConfig() {
        return merchantConfig;
    }

    public MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    public PaymentConfig getOrderDetails() {
        return orderDetails;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }
}
