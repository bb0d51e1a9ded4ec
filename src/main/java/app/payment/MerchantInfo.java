/*
 * Holds the merchant id, name, email and logo read from JSON; only the logo and name have getters.
 */
package app.payment;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.AppLogger;

public class MerchantInfo {
    public String merchantName;
    public String merchantId;
    public String merchantLogo;
    public String merchantEmail;

    public void fromJson(JSONObject object) {
        try {
            // Keys are read in this order, and a missing key stops parsing; for example, with no
            // merchantEmail both email and logo stay null.
            merchantId = object.getString("merchantId");
            merchantName = object.getString("merchantName");
            merchantEmail = object.getString("merchantEmail");
            merchantLogo = object.getString("merchantLogo");
        } catch (JSONException exception) {
            AppLogger.getInstance().error("MerchantInfo", exception.getMessage());
        }
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public String getMerchantName() {
        return merchantName;
    }
}
