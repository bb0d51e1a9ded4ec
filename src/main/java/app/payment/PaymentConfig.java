/*
 * Reads an order's status, currency, amount, id, customer phone and expiry time from JSON. It
 * overrides the status with EXPIRED when the expiry has already passed by the device clock at the
 * moment of parsing.
 */
package app.payment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import checkout.support.OrderStatus;
import app.logging.AppLogger;

public class PaymentConfig {
    public OrderStatus status;
    public String currency;
    public String orderId;
    public String customerPhone;
    public double amount;

    public void fromJson(JSONObject object) {
        try {
            status = OrderStatus.valueOf(object.getString("orderStatus"));
            currency = object.getString("orderCurrency");
            amount = object.getDouble("orderAmount");
            orderId = object.getString("orderId");
            customerPhone = object.getString("customerPhone");

            // Every key before this one is required; a missing one is logged, the remaining fields
            // keep their defaults, and the expiry check is skipped.
            String orderExpiryTime = object.getString("orderExpiryTime");
            // The English locale keeps parsing independent of the device locale. The expiry is India
            // time: it is read as UTC and then shifted back by India's offset.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date dateObj = formatter.parse(orderExpiryTime);
                if (dateObj != null) {
                    // shift back by 5h 30m
                    dateObj.setTime(dateObj.getTime() - (19800000L));
                    long comparisonDate = System.currentTimeMillis();
                    // The >= test counts an expiry of exactly now as expired. The check runs once
                    // here, so the status does not change later as time passes.
                    if (comparisonDate >= dateObj.getTime()) {
                        status = OrderStatus.EXPIRED;
                    }
                }
            } catch (final ParseException e) {
                // An unparseable expiry leaves the status taken from the JSON.
                e.printStackTrace();
            }
        } catch (JSONException exception) {
            AppLogger.getInstance().error("OrderDetails", exception.getMessage());
        }
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public OrderStatus getStatus() {
        return status;
    }
}
