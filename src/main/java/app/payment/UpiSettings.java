/*
 * Holds two UPI flags that default to true and are read from the root checkout JSON.
 */
package app.payment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.AppLogger;

public class UpiSettings {
    public boolean upiActive = true;
    public boolean collectEnabled = true;

    public void fromJson(JSONObject data) {
        try {
            JSONObject paymentModes = data.getJSONObject("paymentSettings").getJSONObject("paymentModes");
            // Read from the root before the UPI array. If the paymentModes path is missing,
            // neither flag changes.
            collectEnabled = data.getBoolean("isCollectEnabled");
            JSONArray upiOptions = paymentModes.getJSONArray("UPI");
            // Only the first UPI entry's isActive is used; an empty array leaves upiActive at
            // true.
            if (upiOptions.length() > 0) {
                JSONObject upi = upiOptions.getJSONObject(0);
                upiActive = upi.getBoolean("isActive");
            }
        } catch (JSONException exception) {
            AppLogger.getInstance().error("PaymentModes", exception.getMessage());
        }
    }

    public boolean isUpiActive() {
        return upiActive;
    }

    public boolean isCollectEnabled() {
        return collectEnabled;
    }
}
