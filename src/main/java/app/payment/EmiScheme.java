/*
 * Reads one EMI plan's payment code, total, month count, instalment amount, interest and plan
 * number from a JSON object.
 */
package app.payment;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.AppLogger;

public class EmiScheme {
    public int paymentCode;
    public double totalAmount;
    public int months;
    public double emiAmount;
    public double interest;
    public int emiPlan;

    public void fromJson(JSONObject object) {
        try {
            // Keys are read in this order, and the first missing or non-numeric one is logged,
            // leaving it and every later field at zero.
            paymentCode = object.getInt("paymentCode");
            totalAmount = object.getDouble("totalAmount");
            months = object.getInt("months");
            emiAmount = object.getDouble("emiAmount");
            interest = object.getDouble("interest");
            emiPlan = object.getInt("emiPlan");
        } catch (JSONException exception) {
            AppLogger.getInstance().error("Scheme", exception.getMessage());
        }
    }
}
